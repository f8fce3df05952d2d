/*
 * Holds one URL string and its title; the one-argument constructor reuses the URL as the title,
 * and the no-argument constructor leaves both null.
 */
package sunw.hotjava.ui;

public class HotListItem {
    public String url;
    public String title;
    
    public HotListItem(String url, String title) {
	this.url=url;
	this.title=title;
    }
    
    public HotListItem(String url) {
	this(url, url);
    }
    
    public HotListItem() {
	this(null, null);
    }
    
    public String toString() {
	return "HotListItem[url="+url+" title="+title+"]";
    }
}

/*
 * Observable model that keeps the selected value for each group name and says which values are
 * enabled; RadioPushButton instances observe it.
 */
package sunw.hotjava.applets;

import java.util.Observable;

public abstract class RadioButtonModel extends Observable
{
    public abstract void setSelected(String value, String group);
    public abstract String getSelected(String group);

    public abstract boolean getEnabled(String value, String group);

}

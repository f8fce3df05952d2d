/*
 * Stand-in for the JDK's former javax.security.cert implementation class, which
 * javax.security.cert.X509Certificate.getInstance loads by name and JDK 17 no longer ships.
 * It wraps a java.security.cert.X509Certificate made by CertificateFactory and answers from it.
 */
package com.sun.security.cert.internal.x509;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateFactory;
import java.util.Date;

import javax.security.cert.CertificateEncodingException;
import javax.security.cert.CertificateException;
import javax.security.cert.CertificateExpiredException;
import javax.security.cert.CertificateNotYetValidException;
import javax.security.cert.X509Certificate;

public class X509V1CertImpl extends X509Certificate implements Serializable {
    private static final long serialVersionUID = 1L;
    private java.security.cert.X509Certificate cert;

    public X509V1CertImpl(byte[] data) throws CertificateException {
	this(new ByteArrayInputStream(data));
    }

    public X509V1CertImpl(InputStream in) throws CertificateException {
	try {
	    cert = (java.security.cert.X509Certificate)
		CertificateFactory.getInstance("X.509").generateCertificate(in);
	} catch (GeneralSecurityException e) {
	    throw new CertificateException(e.toString());
	}
    }

    public byte[] getEncoded() throws CertificateEncodingException {
	try {
	    return cert.getEncoded();
	} catch (GeneralSecurityException e) {
	    throw new CertificateEncodingException(e.toString());
	}
    }

    public void verify(PublicKey key) throws CertificateException, NoSuchAlgorithmException,
	    InvalidKeyException, NoSuchProviderException, SignatureException {
	verify(key, null);
    }

    public void verify(PublicKey key, String sigProvider) throws CertificateException,
	    NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException {
	try {
	    if (sigProvider == null)
		cert.verify(key);
	    else
		cert.verify(key, sigProvider);
	} catch (java.security.cert.CertificateException e) {
	    throw new CertificateException(e.toString());
	}
    }

    public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException {
	checkValidity(new Date());
    }

    public void checkValidity(Date date) throws CertificateExpiredException, CertificateNotYetValidException {
	try {
	    cert.checkValidity(date);
	} catch (java.security.cert.CertificateExpiredException e) {
	    throw new CertificateExpiredException(e.getMessage());
	} catch (java.security.cert.CertificateNotYetValidException e) {
	    throw new CertificateNotYetValidException(e.getMessage());
	}
    }

    /** 0 for a version 1 certificate, as the ASN.1 encoding has it. */
    public int getVersion() { return cert.getVersion() - 1; }
    public BigInteger getSerialNumber() { return cert.getSerialNumber(); }
    public Principal getIssuerDN() { return cert.getIssuerDN(); }
    public Principal getSubjectDN() { return cert.getSubjectDN(); }
    public Date getNotBefore() { return cert.getNotBefore(); }
    public Date getNotAfter() { return cert.getNotAfter(); }
    public String getSigAlgName() { return cert.getSigAlgName(); }
    public String getSigAlgOID() { return cert.getSigAlgOID(); }
    public byte[] getSigAlgParams() { return cert.getSigAlgParams(); }
    public PublicKey getPublicKey() { return cert.getPublicKey(); }
    public String toString() { return cert.toString(); }
}

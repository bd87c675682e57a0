package fr.garmezo.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncodeUtils {

	/** clef d'ajout pour la sécurisation des identifiants */
	private static final String KEY_ADD = "KEY_ADD_PLACEHOLDER";
	
	
	/**
	 * Returns "" when the device id is null or empty. Otherwise the result is "a_" + sha1(id) +
	 * "_" + sha1("a_" + sha1(id) + KEY_ADD), 2 + 40 + 1 + 40 = 83 characters.
	 */
	public static String getUID(SoftReference<Context> ctx) {
		TelephonyManager tm = (TelephonyManager) ctx.get().getSystemService(Context.TELEPHONY_SERVICE);
		String emei, uid="";
		
		emei = tm.getDeviceId();
		
        if (emei != null && emei.length() > 0) {
        	String sha1_emei = EncodeUtils.getSha1(emei);
        	String sha1_emei_key_add = EncodeUtils.getSha1("a_"+sha1_emei+KEY_ADD);
            uid = "a_"+sha1_emei+"_"+sha1_emei_key_add;
        }
		return uid;
	}
	
	/**
	 * Returns idTrans + "_" + sha1(idTrans + KEY_ADD), so the identifier itself stays readable.
	 * Null or empty input gives "".
	 */
	public static String getIdTrans(String idTrans) {
		String idTransSha1 = "";
		
        if (idTrans != null && idTrans.length() > 0) {
        	StringBuilder buff = new StringBuilder(idTrans);
        	
        	buff.append(KEY_ADD);
        	
        	String sha1_idtrans_key_add = EncodeUtils.getSha1(buff.toString());
        	 buff = new StringBuilder(idTrans);
        	 buff.append("_");
        	 buff.append(sha1_idtrans_key_add);
        	 
            idTransSha1 = buff.toString();
        }
		return idTransSha1;
	}
	
	/**
	 * Créer une empreinte SHA-1 à partir d'une chaine de caractère
	 * @param in la chaine de caractère
	 * @return l'empreinte sous forme d'une chaine de caractère
	 */
	public static String getSha1(String in) {
		// ISO-8859-1: characters outside Latin-1 are replaced by '?' before hashing, so such
		// inputs can hash alike.
		return getSha1(in, "8859_1");
	}

	/**
	 * Créer une empreinte SHA-1 à partir d'une chaine de caractère
	 * @param in la chaine de caractère
	 * @param charset le pagecode pour la lecture et la transformation de la chaine
	 * @return l'empreinte sous forme d'une chaine de caractère
	 */
	public static String getSha1(String in, String charset ){
		byte[] digest = getSha1Bytes(in, charset);

		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// The mask maps the signed byte to 0..255. Values below 16 get a leading zero so each
			// byte is two digits, e.g. 0x0a gives "0a". The result is always 40 lowercase hex
			// characters.
			int c = b & 0xff;
			if (c < 16) {
				sb.append("0");
			}
			sb.append(Integer.toHexString(c));
		}
		return sb.toString();
	}

	/**
	 * Créer une empreinte SHA-1 à partir d'une chaine de caractère
	 * @param in la chaine de caractère
	 * @param charset le pagecode pour la lecture et la transformation de la chaine
	 * @return l'empreinte sous forme d'un tableau d'octet
	 */
	public static byte[] getSha1Bytes(String in, String charset ){
		// Stays null when the charset or SHA-1 is unavailable.
		byte[] digest = null;

		try {
			byte[] theTextToDigestAsBytes = in.getBytes(charset);
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			md.update(theTextToDigestAsBytes);
			digest = md.digest();
		} catch (UnsupportedEncodingException e) {
		} catch (NoSuchAlgorithmException e) {
		}
		return digest;
	}
}

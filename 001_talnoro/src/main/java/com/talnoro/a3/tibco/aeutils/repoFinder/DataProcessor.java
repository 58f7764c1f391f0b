/*
 * Encrypts strings to Base64 text and decrypts them back, using a DES key generated from a random
 * source seeded with fixed key text. The static methods create one shared instance on first use.
 * Its constructor builds an encrypt cipher and a decrypt cipher from the same key, and both are
 * reused for every call.
 */
package com.talnoro.a3.tibco.aeutils.repoFinder;

import com.talnoro.utils.GeneralUtils;
import com.talnoro.utils.throwable.GHException;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class DataProcessor
{
	private static final transient String KEY="PLACEHOLDER_KEY";
	private static transient DataProcessor	s_dataProcessor = null;

	private transient Cipher m_dcipher = null;
	private transient Cipher m_ecipher = null;

	/**
	 * Any failure in key generation or cipher setup is rethrown as a GHException that carries only
	 * the original message.
	 */
	public DataProcessor() throws GHException
	{
		try
		{
			// DES key generated from a random source seeded with the fixed key text
			KeyGenerator keyGen = KeyGenerator.getInstance ("DES");
			keyGen.init(new SecureRandom(KEY.getBytes()));
			SecretKey key = keyGen.generateKey();

			m_ecipher = Cipher.getInstance(key.getAlgorithm());
			m_ecipher.init(Cipher.ENCRYPT_MODE, key);
			m_dcipher = Cipher.getInstance(key.getAlgorithm());
			m_dcipher.init(Cipher.DECRYPT_MODE, key);
		}
		catch(Exception ex)
		{
			throw new GHException( "Error creating data processor: " + ex.getMessage() );
		}
	}

	public static String deserialiseData( String a_strData ) throws GHException
	{
		// Null or empty input gives null here, whereas the instance method gives an empty string.
		if(a_strData==null || a_strData.equals("")) return null;

		if(s_dataProcessor==null) s_dataProcessor = new DataProcessor();

		return s_dataProcessor.deserialise(a_strData);
	}

	public static String serialiseData( String a_strData ) throws GHException
	{
		if(s_dataProcessor==null) s_dataProcessor = new DataProcessor();
		return s_dataProcessor.serialise(a_strData);
	}

	public String deserialise( String a_strData )
	{
		if(a_strData==null || a_strData.equals("")) return "";

		try
		{
			byte[] rawEnc = GeneralUtils.fromBase64(a_strData);
			byte[] rawDec = m_dcipher.doFinal(rawEnc);
			return new String (rawDec, "UTF8");
		}
		catch (Exception e)
		{
			return "";
		}
	}

	public String serialise( String a_strData ) throws GHException
	{
		// Null or empty input returns an empty string without using the cipher.
		if(a_strData==null || a_strData.equals("")) return "";

		try
		{
			// Uses UTF-8, the same charset deserialise uses to rebuild the string.
			byte[] rawDec = a_strData.getBytes("UTF8");
			byte[] rawEnc = m_ecipher.doFinal(rawDec);
			return GeneralUtils.toBase64(rawEnc);
		}
		catch (Exception e)
		{
			throw new GHException( "Error serialising in data processor: " + e.getMessage() );
		}
	}


}

package com.calvotor.hlsdk.encryption;

import com.calvotor.hlsdk.debug.Logging;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * AES helpers. Data from encodeAes can only be decoded with the same Base64 key.
 */
public class Encryption {
	
    /**
     * Encrypt data using the given AES key and the 'AES' cipher
	 * @param dataToEncrypt is the data to be encrypted
     * @param keyToUse is a string containing the AES key, in Base64 format
	 * @return an array of bytes contain the encrypted data
     */
	public static final byte[] encodeAes(byte[] dataToEncrypt, String keyToUse, Logging.DebugChannel debugLoggingChannel) {
		return runAesCipherOnData(Cipher.ENCRYPT_MODE, dataToEncrypt, keyToUse, debugLoggingChannel);
	}
	
    /**
     * Deocde data using the given AES key and the 'AES' cipher
	 * @param dataToDecrypt is the data to be decrypted
     * @param keyToUse is a string containing the AES key, in Base64 format
	 * @return an array of bytes contain the decrypted data
     */
	public static final byte[] decodeAes(byte[] dataToDecrypt, String keyToUse, Logging.DebugChannel debugLoggingChannel) {
		return runAesCipherOnData(Cipher.DECRYPT_MODE, dataToDecrypt, keyToUse, debugLoggingChannel);
	}
	
    /**
     * Internal function to process AES cipher on a set of data in raw byte format
	 * @param mode whether to encrypt or decrypt
	 * @param data is the data to be encrypted or decrypted
     * @param key is a string containing the AES key, in Base64 format
	 * @return an array of bytes contain the result
     */
	private static final byte[] runAesCipherOnData(int mode, byte[] data, final String key, Logging.DebugChannel debugLoggingChannel) {
		byte[] result = null; // The result
		try {
			// Convert the key from a base64 encoded string
			byte[] rawkey = Base64.decodeBase64(key.getBytes("ASCII"));

			SecretKeySpec secretKey = new SecretKeySpec(rawkey, "AES");

			/* Instantiate the cipher with AES */
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
	
			/* Initialize the cipher in the requested mode */
			c.init(mode, secretKey);

			// When decrypting, the input length must be a multiple of 16 with valid PKCS5 padding;
			// otherwise null is returned.
			result = c.doFinal(data);
			
		} catch (Exception e) {
			// mode appears as its int constant, 1 for encrypt and 2 for decrypt.
			Logging.log(debugLoggingChannel, Logging.Level.ERROR, "Exception thrown when processing data using " + mode + " mode -  %s", e.getMessage());
		}
		return result;
	}
}

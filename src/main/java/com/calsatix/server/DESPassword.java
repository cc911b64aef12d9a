/*
 * Turns a password into Base64 text with a fixed DES key and back. A new Cipher is built on each
 * call, so an instance holds no cipher state between calls.
 */
package com.calsatix.server;

import com.calsatix.shared.SFException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Cifra las contrasenas con DES (ECB), asi la misma contrasena da siempre el mismo texto y
 * PmUser.login puede compararla con la guardada.
 */
public class DESPassword {
	/**
	 * DESKeySpec reads the first 8 bytes of this array and throws InvalidKeyException for a
	 * shorter one, which then surfaces as SFException.
	 */
	private static final byte[] KEY = "Calsatix".getBytes(StandardCharsets.UTF_8);

	private Cipher getCipher(int mode) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY)));
		return cipher;
	}

	public String encryptPassword(String password) throws SFException {
		try {
			// A null password throws NullPointerException, which is not wrapped. Any crypto
			// failure becomes an SFException tagged with the class and method name.
			return Base64.getEncoder().encodeToString(getCipher(Cipher.ENCRYPT_MODE).doFinal(password.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new SFException(getClass().getName() + "-encryptPassword(): " + e.toString());
		}
	}

	public String decryptPassword(String encrypted) throws SFException {
		// An empty stored value decrypts to "" without building a cipher.
		if (encrypted.equals(""))
			return "";
		try {
			// Malformed Base64 raises IllegalArgumentException, which the catch wraps as well, so
			// callers only ever see SFException.
			return new String(getCipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new SFException(getClass().getName() + "-decryptPassword(): " + e.toString());
		}
	}
}

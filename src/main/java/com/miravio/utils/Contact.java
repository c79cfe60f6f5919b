/*
 * Holds a mail contact and converts it between a display string such as "First Last" <email>, a
 * binary record of four UTF strings, and parsed address text. toBytes and fromStream share one
 * field order, so a null field written out comes back as an empty string.
 */
package com.miravio.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

public final class Contact {
	public String firstName;
	public String lastName;
	public String email;
	private String phone;

	public Contact(String firstName, String lastName, String email, String phone) {
		this.firstName = firstName;
		this.lastName  = lastName;
		this.email     = email;
		this.phone     = phone;
	}

	public Contact() {}

	public final String toString() {
		String value = "";

		if (firstName != null && firstName.length() > 0) {
			value = "\"" + firstName;

			if (lastName != null && lastName.length() > 0) {
				value += " " + lastName;
			}
			value += "\" ";
		} else if (lastName != null && lastName.length() > 0) {
			value = "\"";
			value += lastName;
			value += "\" ";
		}

		return value += "<" + email + ">";
	}

	public final byte[] toBytes() {
		ByteArrayOutputStream contactDataArray = new ByteArrayOutputStream();
		DataOutputStream dataOutputStream = new DataOutputStream(contactDataArray);
		try {
			dataOutputStream.writeUTF(firstName != null ? firstName : "");
			dataOutputStream.writeUTF(lastName != null ? lastName : "");
			dataOutputStream.writeUTF(email != null ? email : "");
			dataOutputStream.writeUTF(phone != null ? phone : "");
			contactDataArray.close();
		} catch (java.io.IOException ex) {
			LoggerRegistry.getLogger().log("IOException -> " + ex);
		}

		return contactDataArray.toByteArray();
	}

	/**
	 * Logs and returns null if the stream ends early or fails.
	 */
	public static Contact fromStream(final InputStream inputStream) {
		DataInputStream dataInputStream = new DataInputStream(inputStream);
		try {
			String	firstName;
			String	lastName;
			String	email;
			String	phone;

			firstName = dataInputStream.readUTF();
			lastName  = dataInputStream.readUTF();
			email     = dataInputStream.readUTF();
			phone     = dataInputStream.readUTF();

			return new Contact(firstName, lastName, email, phone);
		} catch (java.io.IOException ex) {
			LoggerRegistry.getLogger().log("IOException -> " + ex);
		}

		return null;
	}

	public static Contact parse(String data) {
		Contact contact = new Contact();
		try {
			Tokenizer tokens;
			String    remainder;

			tokens = new Tokenizer(data, "\" ");
			switch (tokens.countTokens()) {
				case 2 :
					contact.firstName = tokens.nextToken();
				break;
				case 3 :
					contact.firstName = tokens.nextToken();
					contact.lastName	= tokens.nextToken();
				break;
				case 4 :
					contact.firstName = tokens.nextToken() + " " + tokens.nextToken();
					contact.lastName	= tokens.nextToken();
				break;
				default:
				break;
			}
			remainder     = tokens.nextToken();
			remainder     = remainder.trim();
			tokens				= new Tokenizer(remainder, "><");

			contact.email = tokens.nextToken();
		} catch (Throwable ex) {
			LoggerRegistry.getLogger().log("Throwable -> " + ex);
		}
		return contact;
	}
}

/*
 * Builds an exception from an HTTP error body, keeping the response code, a resourceKey value and
 * a user-facing message. The constructor starts from a localized generic network error and refines
 * it in order: the server's message property, then a localized replacement for a few known
 * resource keys and one known message. Parsing failures are logged, and the message stays as far
 * as it got.
 */
package com.evsanor.pressreader.android.core.net.exception;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.utils.json.JsonHelper;

public class JsonException extends Exception {
	/**
	 * Starts as the localized generic network error and is only replaced by later steps.
	 */
	private String mMessage;
	private int mResponseCode;
	private String mResourceKey;

	/**
	 * @param jsonText a JSON format response containing a "message" property with the error message
	 */
	public JsonException(String jsonText, int responseCode) {
		Context appContext = ServiceLocator.getInstance().getContext();

		mResponseCode = responseCode;
		mMessage = appContext.getString(R.string.error_network_error);

		// Only text that begins with '{' is parsed. A body with leading whitespace, a JSON array
		// or plain text keeps the generic message.
		if (jsonText != null && jsonText.startsWith("{")) {
			try {
				JsonParser parser = new JsonParser();
				JsonElement element;
				element = parser.parse(jsonText);
				if (element.isJsonObject()) {
					// When both spellings exist, the capitalized Message wins.
					if (element.getAsJsonObject().has("Message")) {
						mMessage = element.getAsJsonObject().get("Message").getAsString();
					} else if (element.getAsJsonObject().has("message")) {
						mMessage = element.getAsJsonObject().get("message").getAsString();
					}
					JsonObject jsonObject = element.getAsJsonObject();
					mResourceKey = JsonHelper.getAsString(jsonObject, "resourceKey");
					// Runs after the message is read, so a mapped localized text replaces the
					// server's wording.
					mapServerErrorMessage(jsonObject, appContext);
				}
			}
			catch (Exception e) {
				// Malformed JSON or a property that cannot be read as a string ends up here;
				// fields set before the failure keep their values.
				Timber.w("JsonException", e);
			}
		}
	}

	/**
	 * Example: a resourceKey of the nickname-unique validator replaces any server text with the
	 * nickname-exists string. A null or unknown key leaves the message alone. The
	 * IssuesIsInArchive check then runs on whatever message is current.
	 */
	private void mapServerErrorMessage(JsonObject jsonObject, Context appContext) {
		if (jsonObject.has("resourceKey") && !jsonObject.get("resourceKey").isJsonNull()) {
			if (jsonObject.get("resourceKey").getAsString().equals("Accounting.Validators.NicknameUniqueValidator.ErrorMessage")) {
				mMessage = appContext.getString(R.string.error_nickname_exists);
			} else if (jsonObject.get("resourceKey").getAsString().equals("Accounting.Validators.LogonEmailUniqueValidator.ErrorMessage")) {
				mMessage = appContext.getString(R.string.error_email_exists);
			} else if (jsonObject.get("resourceKey").getAsString().equals("Accounting.Validators.LogonEmailValid.ErrorMessage")) {
				mMessage = appContext.getString(R.string.error_invalid_email);
			}
		}
		if ("IssuesIsInArchive".equals(mMessage)) {
			mMessage = appContext.getString(R.string.error_issue_is_archive);
		}
	}

	@Override
	public String getMessage() {
		return mMessage;
	}

	public String getErrorKey() {
		return mResourceKey;
	}

	public int getResponseCode() {
		return mResponseCode;
	}
}

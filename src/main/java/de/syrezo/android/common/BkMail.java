/*
 * Builds an Android ACTION_SEND intent that hands an email to a mail app chosen by the user, with
 * a recipient, subject, body and optional file attachment. EMail holds the message fields, and
 * sendEMail reads them to pick plain-text or HTML typing and to attach the file through a
 * FileProvider content URI. EMail is a non-static inner class, so creating one needs an enclosing
 * BkMail instance.
 */
package de.syrezo.android.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.Html;

import java.io.File;

public class BkMail
{
	public class EMail
	{
		String mRecipient = "";
		String mSubject = "";
		String mBody = "";
		/**
		 * Boxed flag: a null passed here or to setPlainText makes the unboxing in sendEMail throw
		 * NullPointerException.
		 */
		Boolean mPlainText = true;
		
		public EMail(String Recipient, String Subject, String Body, Boolean PlainText)
		{
			mRecipient = Recipient;
			mSubject = Subject;
			mBody = Body;
			mPlainText = PlainText;
		}
		
		public String getRecipient()
		{
			return mRecipient;
		}
		
		public void setReceiver(String Receiver)
		{
			mRecipient = Receiver;
		}
		
		public String getSubject()
		{
			return mSubject;
		}
		
		public void setSubject(String Subject)
		{
			mSubject = Subject;
		}
		
		public String getBody()
		{
			return mBody;
		}
		
		public void setBody(String Text)
		{
			mBody = Text;
		}
		
		public Boolean getPlainText()
		{
			return mPlainText;
		}
		
		File mAttachment;
		
		public File getAttachment()
		{
			return mAttachment;
		}
		
		public void setAttachment(File attachment)
		{
			mAttachment = attachment;
		}
		
		public void setPlainText(Boolean PlainText)
		{
			mPlainText = PlainText;
		}
	}
	
	public void sendEMail(Context context, EMail mail)
	{
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		// EXTRA_EMAIL expects a String array, so the single recipient is wrapped in a one-element
		// array.
		String[] recipients = {mail.getRecipient()};
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mail.getSubject());
		
		if (mail.getPlainText())
		{
			emailIntent.setType("text/plain");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, mail.getBody());
		}
		else
		{
			emailIntent.setType("text/html");
			// Html.fromHtml turns the markup into styled Spanned text, so the extra carries
			// formatted text rather than raw tags.
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(mail.getBody()));
		}

		if (mail.getAttachment() != null)
		{
			String sdCard = Environment.getExternalStorageDirectory().getAbsolutePath();
			// The file must lie under a path configured for the provider whose authority is the
			// package name plus ".fileprovider"; getUriForFile throws IllegalArgumentException
			// otherwise.
			File file = mail.getAttachment();
			// The mail app reads the attachment through this app's FileProvider, by the grant below.
			Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
			emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
			emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		
		// No chooser is wrapped around the intent; if no installed app handles ACTION_SEND with
		// this MIME type, startActivity throws ActivityNotFoundException.
		context.startActivity(emailIntent);
	}
}

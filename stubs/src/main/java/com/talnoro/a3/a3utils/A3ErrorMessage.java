/** Stand-in for the host tool's error message: an A3Message whose body says what went wrong (error) and how badly (severity). */
package com.talnoro.a3.a3utils;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3core.DefaultMessage;
import com.talnoro.a3.a3core.MessageField;

public class A3ErrorMessage extends A3Message {

	public A3ErrorMessage(String error, int severity) {
		super(new DefaultMessage(), new DefaultMessage());
		getBody().add(new MessageField("error", error));
		getBody().add(new MessageField("severity", severity));
	}
}

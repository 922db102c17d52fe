/*
 * Marks a public method as a sub-command named after it, with its sender type, permission and
 * usage text.
 */
package eu.norrino.ats.help.arguments.api.annotation;

import eu.norrino.ats.help.arguments.api.entity.ExecutorType;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Argument {
	ExecutorType executorType();

	String permission();

	String description();
}

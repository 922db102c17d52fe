/*
 * Names the plugin.yml command that an executor class is registered under.
 */
package eu.norrino.ats.help.arguments.api.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface BaseCommand {
	String value();
}

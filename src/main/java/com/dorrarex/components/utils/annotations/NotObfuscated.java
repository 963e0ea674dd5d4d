package com.dorrarex.components.utils.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marker kept in class files only; it changes no behaviour.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface NotObfuscated {
}

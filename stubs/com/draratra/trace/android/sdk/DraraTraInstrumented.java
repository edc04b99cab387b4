// Stand-in for the analytics SDK's DraraTraInstrumented: not the vendor's code; a marker on
// methods the SDK's build plugin instrumented. It has no effect at run time.
package com.draratra.trace.android.sdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.TYPE})
public @interface DraraTraInstrumented {
}

/*
 * Field annotation kept at runtime so reflection can read it. The activities shown use it bare,
 * relying on the defaults, then call Injector.inject to fill the fields.
 */
package com.pelnemex.workshop.injector;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface V {
    public int vid() default -1;
    
    public String click() default "";
    
    public String itemClick() default "";
    
    public String itemLongClick() default "";
}

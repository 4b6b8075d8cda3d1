/*
 * Holds one process-wide ApplicationContext in a static field.
 */
package com.sellalin.android.kambo.util.context;

public class ApplicationContextHolder {

    private static ApplicationContext context;

    public static void initilizeContext(){

        // The context is created only once; getContext returns null until this has run.
        if( getContext()==null ){
            context = new CustomApplicationContext();
        }
    }

    public static ApplicationContext getContext() {
        return context;
    }
}

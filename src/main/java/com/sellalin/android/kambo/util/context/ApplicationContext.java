/*
 * Contract for looking up shared objects by class or by name, with a presence check.
 */
package com.sellalin.android.kambo.util.context;

public interface ApplicationContext {

    <T> boolean hasBean(Class<T> classType);

    <T> T getBean(Class<T> classType);

    <T> T getBean(String className);

}

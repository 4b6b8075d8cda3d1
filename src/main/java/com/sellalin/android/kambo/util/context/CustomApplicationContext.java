/*
 * Simple object registry keyed by class. The constructor fills it with one PicturesProcessRest
 * instance, and the lookups read from that map.
 */
package com.sellalin.android.kambo.util.context;

import com.sellalin.android.kambo.api.rest.PicturesProcessRest;

import java.util.HashMap;
import java.util.Map;

public class CustomApplicationContext implements ApplicationContext{

    private Map<Class<?>,Object> contextContainer;

    private Map<String,Class<?>> contextIndex;

    public CustomApplicationContext(){
        contextContainer = new HashMap<>();
        contextIndex = new HashMap<>();
        init();
    }

    private void init(){

        // A single instance is registered, so every getBean(PicturesProcessRest.class) call
        // returns the same object.
        contextContainer.put(PicturesProcessRest.class, new PicturesProcessRest() );
    }

    @Override
    public <T> boolean hasBean(Class<T> classType) {
        return contextContainer.containsKey(classType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> classType) {
        // An unregistered class gives null; hasBean tells the two cases apart.
        return (T) contextContainer.get(classType);
    }

    @Override
    public <T> T getBean(String className) {
        return (T) contextContainer.get(contextIndex.get(className));
    }

}

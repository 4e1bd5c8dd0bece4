/*
 * Calls one operation as the Mule runtime would. Unlike the runtime, it reads only the first
 * configuration, operations class and connection provider. It also requires an @Alias on every
 * operation parameter, where the runtime falls back to the Java parameter name.
 */
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.HashMap;
import java.util.Map;

import mule.extension.Demo.internal.EncryptedArchivalExtension;

import org.mule.runtime.api.connection.ConnectionProvider;
import org.mule.runtime.extension.api.annotation.Alias;
import org.mule.runtime.extension.api.annotation.Configurations;
import org.mule.runtime.extension.api.annotation.Operations;
import org.mule.runtime.extension.api.annotation.connectivity.ConnectionProviders;
import org.mule.runtime.extension.api.annotation.param.Optional;

/**
 * A stand-in for the Mule runtime, which loads this extension in a Mule app. It does the runtime's part and no more:
 * from {@link EncryptedArchivalExtension} it reaches the configuration, its operations and connection provider through
 * their annotations, sets their parameters, connects, calls one operation and disconnects.
 * <p>
 * Usage: {@code MuleHost <operation> name=value ...}
 */
public class MuleHost {

    public static void main(String[] args) throws Throwable {
        Map<String, String> values = new HashMap<>();
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            values.put(args[i].substring(0, eq), args[i].substring(eq + 1));
        }

        Class<?> configClass = EncryptedArchivalExtension.class.getAnnotation(Configurations.class).value()[0];
        Class<?> operationsClass = configClass.getAnnotation(Operations.class).value()[0];
        Class<?> providerClass = configClass.getAnnotation(ConnectionProviders.class).value()[0];

        setParameters(configClass.newInstance(), values);
        @SuppressWarnings("unchecked")
        ConnectionProvider<Object> provider = (ConnectionProvider<Object>) setParameters(providerClass.newInstance(), values);

        Object connection = provider.connect();
        System.out.println("==== Connection validated: " + provider.validate(connection).isValid());
        try {
            for (Method method : operationsClass.getMethods()) {
                if (method.getName().equals(args[0])) {
                    Parameter[] parameters = method.getParameters();
                    Object[] arguments = new Object[parameters.length];
                    for (int i = 0; i < parameters.length; i++) {
                        arguments[i] = value(parameters[i].getType(), parameters[i].getAnnotation(Alias.class).value(),
                                             parameters[i].getAnnotation(Optional.class), values);
                    }
                    System.out.println("==== Result: " + method.invoke(operationsClass.newInstance(), arguments));
                }
            }
        } catch (InvocationTargetException e) {
            throw e.getCause();
        } finally {
            provider.disconnect(connection);
        }
    }

    private static Object setParameters(Object target, Map<String, String> values) throws Exception {
        for (Field field : target.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(org.mule.runtime.extension.api.annotation.param.Parameter.class)) {
                field.setAccessible(true);
                field.set(target, value(field.getType(), field.getName(), field.getAnnotation(Optional.class), values));
            }
        }
        return target;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object value(Class<?> type, String name, Optional optional, Map<String, String> values) {
        String text = values.containsKey(name) ? values.get(name) : optional == null ? null : optional.defaultValue();
        if (text == null || text.equals(Optional.NULL)) {
            return null;
        }
        if (type == String[].class) {
            return text.split(",");
        } else if (type.isEnum()) {
            return Enum.valueOf((Class<Enum>) type, text);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(text);
        } else if (type == int.class) {
            return Integer.parseInt(text);
        }
        return text;
    }
}

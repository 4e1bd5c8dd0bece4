/*
 * Checks the provider end to end: it fills the provider's private parameter fields by reflection,
 * as the runtime injects them, then connects, validates and disconnects in that order.
 */
package mule.extension.Demo.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * Tests of the connection provider, with its parameters set as the runtime sets them.
 */
public class EncryptedArchivalConnectionProviderTest {

    @Test
    public void connectGivesAValidConnectionNamedByItsParameters() throws Exception {
        EncryptedArchivalConnectionProvider provider = new EncryptedArchivalConnectionProvider();
        // These names must match the declared fields exactly, or getDeclaredField throws
        // NoSuchFieldException before any assertion runs.
        Field requiredParameter = EncryptedArchivalConnectionProvider.class.getDeclaredField("requiredParameter");
        requiredParameter.setAccessible(true);
        requiredParameter.set(provider, "host");
        Field optionalParameter = EncryptedArchivalConnectionProvider.class.getDeclaredField("optionalParameter");
        optionalParameter.setAccessible(true);
        optionalParameter.setInt(provider, 100);

        EncryptedArchivalConnection connection = provider.connect();

        // The expected id joins the two parameters with a colon, so "host" and 100 give
        // "host:100".
        assertEquals("host:100", connection.getId());
        assertTrue(provider.validate(connection).isValid());
        provider.disconnect(connection);
    }
}

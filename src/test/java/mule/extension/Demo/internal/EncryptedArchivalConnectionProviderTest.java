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
        for (String[] parameter : new String[][] {{"requiredParameter", "host"}, {"optionalParameter", "100"}}) {
            Field field = EncryptedArchivalConnectionProvider.class.getDeclaredField(parameter[0]);
            field.setAccessible(true);
            field.set(provider, field.getType() == int.class ? (Object) Integer.valueOf(parameter[1]) : parameter[1]);
        }

        EncryptedArchivalConnection connection = provider.connect();

        assertEquals("host:100", connection.getId());
        assertTrue(provider.validate(connection).isValid());
        provider.disconnect(connection);
    }
}

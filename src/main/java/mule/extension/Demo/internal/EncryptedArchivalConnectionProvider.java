package mule.extension.Demo.internal;

import org.mule.runtime.api.connection.ConnectionException;
import org.mule.runtime.api.connection.ConnectionValidationResult;
import org.mule.runtime.api.connection.PoolingConnectionProvider;
import org.mule.runtime.extension.api.annotation.param.Optional;
import org.mule.runtime.extension.api.annotation.param.Parameter;
import org.mule.runtime.extension.api.annotation.param.display.DisplayName;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class (which is optional to have) is an extension connection provider, it provides the connection instances and the
 * connection configuration metadata for this extension.
 * <p>
 * Connection providers are responsible of providing connections to use on the operations that require them.
 * In this particular example we are providing {@link EncryptedArchivalConnection} instances.
 * Also the connection provider class is where you define: Unparameterized {@link Parameter parameters} used for the
 * creation and
 * validation of the connections.
 */
public class EncryptedArchivalConnectionProvider implements PoolingConnectionProvider<EncryptedArchivalConnection> {

    private final Logger LOGGER = LoggerFactory.getLogger(EncryptedArchivalConnectionProvider.class);

    @Parameter
    private String requiredParameter;

    /**
     * Defaults to 100 when left unset, so requiredParameter "abc" yields connection id "abc:100".
     */
    @Parameter
    @Optional(defaultValue = "100")
    @DisplayName("Friendly Name")
    private int optionalParameter;

    /**
     * Implementation relying on {@link PoolingConnectionProvider} providers a good out of the box semi-managed
     * implementation of a connection provider. In this example there is no connection to close so the logic is within a single
     * method.
     *
     * @throws ConnectionException
     */
    @Override
    public EncryptedArchivalConnection connect() throws ConnectionException {
        // Every pooled connection gets the same id because it is built only from the two
        // parameters. Nothing is opened here, so no ConnectionException is thrown.
        return new EncryptedArchivalConnection(requiredParameter + ":" + optionalParameter);
    }

    @Override
    public void disconnect(EncryptedArchivalConnection connection) {
        // Errors from invalidate are logged with the connection id and swallowed, so releasing a
        // connection never throws.
        try {
            connection.invalidate();
        } catch (Exception e) {
            LOGGER.error("Error while disconnecting [" + connection.getId() + "]: " + e.getMessage(), e);
        }
    }

    /**
     * Always reports success because there is no remote end to check.
     */
    @Override
    public ConnectionValidationResult validate(EncryptedArchivalConnection connection) {
        return ConnectionValidationResult.success();
    }
}

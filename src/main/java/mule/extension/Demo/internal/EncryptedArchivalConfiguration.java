package mule.extension.Demo.internal;

import org.mule.runtime.extension.api.annotation.Operations;
import org.mule.runtime.extension.api.annotation.connectivity.ConnectionProviders;
import org.mule.runtime.extension.api.annotation.param.Parameter;

/**
 * This class represents an extension configuration
 * values set in this class are commonly used across multiple
 * operations since they represent something core from the extension.
 */
@Operations(EncryptedArchivalOperations.class)
@ConnectionProviders(EncryptedArchivalConnectionProvider.class)
public class EncryptedArchivalConfiguration {

  /**
   * Required config value, exposed only through getConfigId. The static operations in this
   * extension take no configuration and do not read it.
   */
  @Parameter
  private String configId;

  public String getConfigId() {
    return configId;
  }
}

/*
 * Offers a hook for registering protobuf extensions, and it leaves the given registry unchanged.
 */
package ocr;

import com.google.protobuf.ExtensionRegistryLite;

public final class ExtensionRegistrar {
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
    // No extensions to register.
  }
}

// Stand-in for the Nexus host's start (host program, not rebuilt): builds the Eclipse Sisu injector over the
// plugin's and the stand-ins' classes with the host settings, creates the components and stays up.
package org.sonatype.nexus.bootstrap;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Key;
import org.eclipse.sisu.inject.BeanLocator;
import org.eclipse.sisu.space.BeanScanning;
import org.eclipse.sisu.space.SpaceModule;
import org.eclipse.sisu.space.URLClassSpace;
import org.eclipse.sisu.wire.ParameterKeys;
import org.eclipse.sisu.wire.WireModule;

public final class Launcher
{
  private Launcher() {
  }

  /**
   * The host's injector over every {@code @Named} class, with the system properties and the settings
   * {@code nexus-work} and {@code application-port} as parameters.
   */
  public static Injector createInjector(final File nexusWork, final int port) {
    final Map<String, String> settings = new HashMap<String, String>();
    for (String name : System.getProperties().stringPropertyNames()) {
      settings.put(name, System.getProperty(name));
    }
    settings.put("nexus-work", nexusWork.getAbsolutePath());
    settings.put("application-port", String.valueOf(port));
    final ClassLoader loader = Launcher.class.getClassLoader();
    return Guice.createInjector(new WireModule(new SpaceModule(new URLClassSpace(loader), BeanScanning.INDEX),
        new AbstractModule()
        {
          @Override
          protected void configure() {
            bind(ParameterKeys.PROPERTIES).toInstance(settings);
          }
        }));
  }

  /**
   * Has the injector create the components the host starts: every bean of the given types.
   */
  public static void createComponents(final Injector injector, final Class<?>... roles) {
    final BeanLocator locator = injector.getInstance(BeanLocator.class);
    for (Class<?> role : roles) {
      for (Object bean : locator.locate(Key.get(role))) {
        ((org.eclipse.sisu.BeanEntry<?, ?>) bean).getValue();
      }
    }
  }

  /**
   * Starts the host's part: creates the components, installs the security manager and serves the REST resources.
   */
  public static RestServer start(final Injector injector, final int port) throws Exception {
    createComponents(injector, com.telralix.nexus.staging.internal.persist.StagingConfiguration.class,
        org.sonatype.security.realms.tools.DynamicSecurityResource.class);
    injector.getInstance(org.sonatype.security.DefaultSecuritySystem.class).start();
    return RestServer.start(injector, port);
  }

  public static void main(final String[] args) throws Exception {
    final File work = new File(System.getProperty("nexus-work", "target/nexus-work")).getAbsoluteFile();
    final int port = Integer.parseInt(System.getProperty("application-port", "8081"));
    start(createInjector(work, port), port);
    System.out.println("Nexus staging plugin started, work directory " + work + ", http://127.0.0.1:" + port
        + "/service/local/staging/");
    Thread.currentThread().join();
  }
}

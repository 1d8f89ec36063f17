// Stand-in for the Nexus static security resource base (host API): reads the classpath resource named by the
// subclass, the security model written by XStream (root <security>, <privilege>, <role>, <property>).
package org.sonatype.security.realms.tools;

import java.net.URL;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.reflection.PureJavaReflectionProvider;
import org.sonatype.security.model.CPrivilege;
import org.sonatype.security.model.CProperty;
import org.sonatype.security.model.CRole;
import org.sonatype.security.model.Configuration;

public abstract class AbstractStaticSecurityResource
    implements StaticSecurityResource
{
  private Configuration configuration;

  protected abstract String getResourcePath();

  public synchronized Configuration getConfiguration() {
    if (configuration == null) {
      URL url = getClass().getResource(getResourcePath());
      if (url == null) {
        throw new IllegalStateException("Missing security resource: " + getResourcePath());
      }
      configuration = (Configuration) xstream().fromXML(url);
    }
    return configuration;
  }

  static XStream xstream() {
    XStream xstream = new XStream(new PureJavaReflectionProvider());
    xstream.allowTypes(new Class[]{Configuration.class, CPrivilege.class, CRole.class, CProperty.class});
    xstream.alias("security", Configuration.class);
    xstream.alias("privilege", CPrivilege.class);
    xstream.alias("role", CRole.class);
    xstream.alias("property", CProperty.class);
    return xstream;
  }
}

/*
 * Abstract base for staging REST resources. It receives its collaborators through one injected
 * call, rejects nulls there, and hands them to subclasses through getters; until that call runs,
 * every getter returns null. It also has request helpers: a license gate, the calling user's id,
 * route attributes for profile and repository ids, and raw header access for the User-Agent.
 */
package com.telralix.nexus.staging.rest;

import com.google.common.base.Preconditions;
import com.telralix.nexus.staging.StagingManager;
import com.telralix.nexus.staging.api.dto.StagingXStreamConfigurator;
import com.telralix.nexus.staging.internal.StagingPermissionsHelper;
import com.telralix.nexus.staging.internal.activity.ActivityManager;
import com.telralix.nexus.staging.internal.persist.StagingConfiguration;
import com.telralix.nexus.staging.rest.repository.StagingProfileRepositoryProcessor;
import com.thoughtworks.xstream.XStream;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;
import org.restlet.data.Form;
import org.restlet.data.Parameter;
import org.restlet.data.Request;
import org.restlet.data.Status;
import org.restlet.util.Series;
import org.sonatype.licensing.LicensingException;
import org.sonatype.licensing.feature.Feature;
import org.sonatype.licensing.product.ProductLicenseManager;
import org.sonatype.nexus.rest.RepositoryURLBuilder;
import org.sonatype.nexus.rest.ResourceSupport;

/**
 * Parent class for staging REST resources. This class mainly organizes injection of necessary componentry into REST
 * resources, and below all staging resources are injected/built-up.
 */
public abstract class StagingResourceSupport
    extends ResourceSupport
{
  private StagingConfiguration stagingConfiguration;
  
  private StagingManager stagingManager;
  
  private ActivityManager activityManager;
  
  private StagingPermissionsHelper permissionsHelper;

  private RepositoryURLBuilder repositoryUrlBuilder;

  private ProductLicenseManager licenseManager;

  private Feature feature;

  /**
   * Stored as the reference passed to initComponents, so subclasses see that same list object.
   */
  private List<StagingProfileRepositoryProcessor> stagingProfileRepositoryProcessors;

  /**
   * Attribute name that getProfileId reads from the request attributes; a request without it
   * yields a null profile id.
   */
  public static final String PROFILE_ID_KEY = "profileIdKey";

  public static final String REPOSITORY_ID_KEY = "repositoryIdKey";

  /**
   * Restlet keeps the raw HTTP headers in the request attributes under this name, so getHeaders
   * reads and writes that entry directly.
   */
  private static final String RESTLET_HEADERS_KEY = "org.restlet.http.headers";

  /**
   * Each argument goes through checkNotNull, so a missing collaborator fails here with a
   * NullPointerException instead of surfacing later as a null from a getter.
   */
  @Inject
  public void initComponents(final StagingConfiguration configuration,
                             final StagingManager manager,
                             final ActivityManager activityManager,
                             final StagingPermissionsHelper permissionsHelper,
                             final RepositoryURLBuilder repositoryUrlBuilder,
                             final ProductLicenseManager licenseManager,
                             @Named("Staging") final Feature feature,
                             final List<StagingProfileRepositoryProcessor> stagingProfileRepositoryProcessors)
  {
    this.stagingConfiguration = Preconditions.checkNotNull(configuration);
    this.stagingManager = Preconditions.checkNotNull(manager);
    this.activityManager = Preconditions.checkNotNull(activityManager);
    this.permissionsHelper = Preconditions.checkNotNull(permissionsHelper);
    this.repositoryUrlBuilder = Preconditions.checkNotNull(repositoryUrlBuilder);
    this.licenseManager = Preconditions.checkNotNull(licenseManager);
    this.feature = Preconditions.checkNotNull(feature);
    this.stagingProfileRepositoryProcessors = Preconditions.checkNotNull(stagingProfileRepositoryProcessors);
  }

  @Override
  public void configureXStream(final XStream xstream) {
    // Base configuration runs first, then the staging DTO settings are added to the same XStream
    // instance.
    super.configureXStream(xstream);
    StagingXStreamConfigurator.configureXStream(xstream);
  }

  protected StagingConfiguration getStagingConfiguration() {
    return stagingConfiguration;
  }

  protected StagingManager getStagingManager() {
    return stagingManager;
  }

  protected ActivityManager getActivityManager() {
    return activityManager;
  }

  protected StagingPermissionsHelper getPermissionsHelper() {
    return permissionsHelper;
  }

  protected RepositoryURLBuilder getRepositoryUrlBuilder() {
    return repositoryUrlBuilder;
  }

  protected List<StagingProfileRepositoryProcessor> getStagingProfileRepositoryProcessors() {
    return stagingProfileRepositoryProcessors;
  }

  /**
   * Dynamically checks that the current Nexus license has STAGING feature enabled or not. This method should be
   * invoked inside every request processing method of (Staging) REST API.
   */
  protected void ensureLicenseValid() throws StagingResourceException {
    try {
      licenseManager.verifyLicenseAndFeature(feature);
    }
    catch (LicensingException e) {
      // Any licensing failure becomes an HTTP 402 with a fixed message; the exception's own
      // details are not passed on to the client.
      throw StagingResourceException.withMessage(Status.CLIENT_ERROR_PAYMENT_REQUIRED, "Invalid Nexus License");
    }
  }

  /**
   * Extract the userId from an HTTP Request, either from the Request itself or from the current Session.
   *
   * @param request
   * @return The userId identifying a user or null
   */
  protected String getCurrentUserId(final Request request)
  {
    // The challenge-response identifier wins over the Shiro subject: a request whose credentials
    // name user "deploy" returns "deploy" whatever principal the subject holds.
    if (request.getChallengeResponse() != null && request.getChallengeResponse().getIdentifier() != null) {
      return request.getChallengeResponse().getIdentifier();
    }
    final Subject subject = SecurityUtils.getSubject();
    if (subject != null && subject.getPrincipal() != null) {
      // The principal's toString is returned, so the id's form depends on the principal's type.
      return subject.getPrincipal().toString();
    }
    return null;
  }

  protected String getProfileId(final Request request) {
    // A missing attribute gives null; a non-String value under this key throws ClassCastException
    // from the cast.
    return (String) request.getAttributes().get(StagingResourceSupport.PROFILE_ID_KEY);
  }

  protected String getRepositoryId(final Request request) {
    return (String) request.getAttributes().get(StagingResourceSupport.REPOSITORY_ID_KEY);
  }

  /**
   * @param request
   * @param create if true, and headers do not exist, a new Series&lt;Parameter&gt; is instantiated, added to the
   *          request and returned.
   */
  protected Series<Parameter> getHeaders(final Request request, final boolean create) {
    @SuppressWarnings("unchecked")
    Series<Parameter> headers = (Series<Parameter>) request.getAttributes().get(RESTLET_HEADERS_KEY);
    // The new empty Form is put back into the attributes, so later calls on this request, even
    // with create false, get the same series.
    if (headers == null && create) {
      headers = new Form();
      request.getAttributes().put(RESTLET_HEADERS_KEY, headers);
    }
    return headers;
  }

  protected static final String USER_AGENT = "User-Agent";

  /**
   * @return the user-agent portion of the request headers or null.
   */
  protected String getUserAgent(final Request request) {
    // create is false, so reading the user agent never adds an empty header series to the request.
    Series<Parameter> headers = getHeaders(request, false);
    if (headers != null) {
      // Series.getValues returns null when no header has this name.
      return headers.getValues(USER_AGENT);
    }
    return null;
  }

}

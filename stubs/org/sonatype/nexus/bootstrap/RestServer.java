// Stand-in for the Nexus host's REST layer (plexus-restlet on Restlet 1.1, not rebuilt): serves every
// PlexusResource bean over HTTP on 127.0.0.1 under /service/local + its URI template, with HTTP Basic
// authentication and the resource's permission checked through Shiro, XML payloads through XStream; the
// request's client info (user, address, User-Agent) is kept in the thread's Shiro context while it is served.
package org.sonatype.nexus.bootstrap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.inject.Injector;
import com.google.inject.Key;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.XStreamException;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.util.ThreadContext;
import org.eclipse.sisu.BeanEntry;
import org.eclipse.sisu.inject.BeanLocator;
import org.restlet.Context;
import org.restlet.data.ChallengeResponse;
import org.restlet.data.Form;
import org.restlet.data.Method;
import org.restlet.data.Reference;
import org.restlet.data.Request;
import org.restlet.data.Response;
import org.restlet.data.Status;
import org.restlet.resource.ResourceException;
import org.restlet.resource.Variant;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.sonatype.nexus.auth.ClientInfo;
import org.sonatype.nexus.auth.DefaultClientInfoProvider;
import org.sonatype.nexus.rest.AbstractResourceStoreContentPlexusResource;
import org.sonatype.nexus.rest.DefaultRepositoryURLBuilder;
import org.sonatype.nexus.rest.RepositoryURLBuilder;
import org.sonatype.plexus.rest.resource.PathProtectionDescriptor;
import org.sonatype.plexus.rest.resource.PlexusResource;
import org.sonatype.plexus.rest.resource.PlexusResourceException;

public final class RestServer
    implements HttpHandler
{
  public static final String PREFIX = "/service/local";

  private static final Logger log = LoggerFactory.getLogger(RestServer.class);

  private static final Pattern VARIABLE = Pattern.compile("\\{([^}]+)\\}");

  private static final Pattern PERMS = Pattern.compile("perms\\[([^\\]]*)\\]");

  private final List<Route> routes = new ArrayList<Route>();

  private final Context context = new Context();

  private final HttpServer server;

  private final ExecutorService executor = Executors.newCachedThreadPool();

  private RestServer(final Injector injector, final int port) throws IOException {
    for (BeanEntry<?, PlexusResource> entry : injector.getInstance(BeanLocator.class)
        .locate(Key.get(PlexusResource.class))) {
      routes.add(new Route(entry.getValue()));
    }
    Collections.sort(routes, new Comparator<Route>()
    {
      @Override
      public int compare(final Route a, final Route b) {
        return b.literalLength - a.literalLength;
      }
    });
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", this);
    server.setExecutor(executor);
    server.start();
    final RepositoryURLBuilder urlBuilder = injector.getInstance(RepositoryURLBuilder.class);
    if (urlBuilder instanceof DefaultRepositoryURLBuilder) {
      ((DefaultRepositoryURLBuilder) urlBuilder).setBaseUrl("http://127.0.0.1:" + getPort() + "/");
    }
    log.info("Serving {} REST resources on http://127.0.0.1:{}{}", routes.size(), getPort(), PREFIX);
  }

  /**
   * Serves the injector's PlexusResource beans on 127.0.0.1 at the given port (0: any free port).
   */
  public static RestServer start(final Injector injector, final int port) throws IOException {
    return new RestServer(injector, port);
  }

  public int getPort() {
    return server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
    executor.shutdownNow();
  }

  @Override
  public void handle(final HttpExchange exchange) throws IOException {
    try {
      serve(exchange);
    }
    catch (Exception e) {
      log.warn("Request failed: {} {}", exchange.getRequestMethod(), exchange.getRequestURI(), e);
      send(exchange, 500, "text/plain", String.valueOf(e.getMessage()));
    }
    finally {
      final Subject subject = ThreadContext.getSubject();
      if (subject != null && subject.isAuthenticated()) {
        subject.logout();
      }
      ThreadContext.remove();
      exchange.close();
    }
  }

  private void serve(final HttpExchange exchange) throws Exception {
    final String rawPath = exchange.getRequestURI().getRawPath();
    Route route = null;
    Matcher matcher = null;
    if (rawPath.startsWith(PREFIX + "/")) {
      for (Route candidate : routes) {
        matcher = candidate.pattern.matcher(rawPath.substring(PREFIX.length()));
        if (matcher.matches()) {
          route = candidate;
          break;
        }
      }
    }
    if (route == null) {
      send(exchange, 404, "text/plain", "No resource at " + rawPath);
      return;
    }
    final Method method = Method.valueOf(exchange.getRequestMethod());
    final ChallengeResponse credentials = credentials(exchange);
    final String denied = authorize(route.resource.getResourceProtection(), credentials, method);
    if (denied != null) {
      if (denied.startsWith("401")) {
        exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"Sonatype Nexus Repository Manager API\"");
      }
      send(exchange, Integer.parseInt(denied.substring(0, 3)), "text/plain", denied);
      return;
    }
    final boolean read = Method.GET.equals(method) || Method.HEAD.equals(method);
    if (read ? !route.resource.isReadable() : !route.resource.isModifiable()) {
      send(exchange, 405, "text/plain", method + " not allowed on " + rawPath);
      return;
    }

    final Request request = request(exchange, route, matcher, method, credentials);
    final Object user = SecurityUtils.getSubject().getPrincipal();
    ThreadContext.put(DefaultClientInfoProvider.REQUEST_CLIENT_INFO, new ClientInfo(user == null ? null
        : user.toString(), request.getClientInfo().getAddress(), request.getClientInfo().getAgent()));
    final Response response = new Response(request);
    Object result = null;
    try {
      final Object payload = Method.POST.equals(method) || Method.PUT.equals(method)
          ? payload(exchange, route) : null;
      if (read) {
        result = route.resource.get(context, request, response, new Variant());
      }
      else if (Method.POST.equals(method)) {
        result = route.resource.post(context, request, response, payload);
      }
      else if (Method.PUT.equals(method)) {
        result = route.resource.put(context, request, response, payload);
      }
      else if (Method.DELETE.equals(method)) {
        route.resource.delete(context, request, response);
      }
      else {
        throw new ResourceException(Status.CLIENT_ERROR_METHOD_NOT_ALLOWED);
      }
    }
    catch (ResourceException e) {
      final int code = e.getStatus().getCode();
      if (code >= 500) {
        log.warn("{} {} failed", method, rawPath, e);
      }
      final Object entity = e instanceof PlexusResourceException ? ((PlexusResourceException) e).getResultObject() : null;
      if (entity != null) {
        send(exchange, code, "application/xml; charset=UTF-8", route.xstream.toXML(entity));
      }
      else {
        send(exchange, code, "text/plain", String.valueOf(e.getMessage()));
      }
      return;
    }

    final int code = response.getStatus().getCode();
    if (result == null) {
      exchange.sendResponseHeaders(code == 200 ? 204 : code, -1);
    }
    else if (result instanceof InputStream) {
      final InputStream in = (InputStream) result;
      try {
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(code, Method.HEAD.equals(method) ? -1 : 0);
        if (!Method.HEAD.equals(method)) {
          copy(in, exchange.getResponseBody());
        }
      }
      finally {
        in.close();
      }
    }
    else {
      send(exchange, code, "application/xml; charset=UTF-8", route.xstream.toXML(result));
    }
  }

  private static ChallengeResponse credentials(final HttpExchange exchange) {
    final String authorization = exchange.getRequestHeaders().getFirst("Authorization");
    if (authorization == null || !authorization.regionMatches(true, 0, "Basic ", 0, 6)) {
      return null;
    }
    final String decoded;
    try {
      decoded = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
    }
    catch (IllegalArgumentException e) {
      return null;
    }
    final int colon = decoded.indexOf(':');
    return colon < 0 ? null : new ChallengeResponse(decoded.substring(0, colon), decoded.substring(colon + 1));
  }

  /**
   * Logs the credentials in and checks the filter expression's {@code perms[...]} as
   * {@code <permission>:<create|read|update|delete>}; gives the refusal ("401 ..." or "403 ...") or null.
   */
  private static String authorize(final PathProtectionDescriptor protection, final ChallengeResponse credentials,
                                  final Method method)
  {
    final String filter = protection == null ? "" : protection.getFilterExpression();
    ThreadContext.remove();
    final Subject subject = SecurityUtils.getSubject();
    if (credentials != null) {
      try {
        subject.login(new UsernamePasswordToken(credentials.getIdentifier(), credentials.getSecret()));
      }
      catch (AuthenticationException e) {
        return "401 Bad credentials";
      }
    }
    if (filter.contains("uthcBasic") && !subject.isAuthenticated()) {
      return "401 Authentication required";
    }
    final Matcher perms = PERMS.matcher(filter);
    while (perms.find()) {
      for (String permission : perms.group(1).split(",")) {
        if (!subject.isPermitted(permission.trim() + ":" + action(method))) {
          return "403 Permission " + permission.trim() + ":" + action(method) + " denied to " + subject.getPrincipal();
        }
      }
    }
    return null;
  }

  private static String action(final Method method) {
    if (Method.POST.equals(method)) {
      return "create";
    }
    if (Method.PUT.equals(method)) {
      return "update";
    }
    if (Method.DELETE.equals(method)) {
      return "delete";
    }
    return "read";
  }

  private static Request request(final HttpExchange exchange, final Route route, final Matcher matcher,
                                 final Method method, final ChallengeResponse credentials)
  {
    final String host = exchange.getRequestHeaders().getFirst("Host");
    final String origin = "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort());
    final String rawQuery = exchange.getRequestURI().getRawQuery();
    final String uri = origin + exchange.getRequestURI().getRawPath() + (rawQuery != null ? "?" + rawQuery : "");
    final Reference resourceRef =
        route.content ? new Reference(new Reference(origin + PREFIX + matcher.group(1)), uri) : new Reference(uri);
    final Request request = new Request(method, resourceRef, new Reference(origin + "/"));
    for (int i = 0; i < route.names.size(); i++) {
      request.getAttributes().put(route.names.get(i), decode(matcher.group(i + 2)));
    }
    final Form headers = new Form();
    for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
      for (String value : header.getValue()) {
        headers.add(header.getKey(), value);
      }
    }
    request.getAttributes().put("org.restlet.http.headers", headers);
    request.setChallengeResponse(credentials);
    request.getClientInfo().setAddress(exchange.getRemoteAddress().getAddress().getHostAddress());
    request.getClientInfo().setAgent(headers.getValues("User-Agent"));
    return request;
  }

  /**
   * A resource without payload instance gets the body's stream; otherwise an XML body is read into the payload
   * instance.
   */
  private static Object payload(final HttpExchange exchange, final Route route)
      throws IOException, ResourceException
  {
    final Object instance = route.resource.getPayloadInstance();
    if (instance == null) {
      return exchange.getRequestBody();
    }
    final String body = read(exchange.getRequestBody());
    if (body.trim().isEmpty()) {
      return null;
    }
    try {
      return route.xstream.fromXML(body, instance);
    }
    catch (XStreamException e) {
      throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "Invalid payload: " + e.getMessage(), e);
    }
  }

  private static String decode(final String segment) {
    try {
      return URLDecoder.decode(segment.replace("+", "%2B"), "UTF-8");
    }
    catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  private static String read(final InputStream in) throws IOException {
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    copy(in, out);
    return new String(out.toByteArray(), StandardCharsets.UTF_8);
  }

  private static void copy(final InputStream in, final OutputStream out) throws IOException {
    final byte[] buffer = new byte[8192];
    for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
      out.write(buffer, 0, n);
    }
  }

  private static void send(final HttpExchange exchange, final int code, final String contentType, final String body)
      throws IOException
  {
    final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", contentType);
    final boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
    exchange.sendResponseHeaders(code, head ? -1 : bytes.length);
    if (!head) {
      exchange.getResponseBody().write(bytes);
    }
  }

  /**
   * A resource's URI template as a pattern: group 1 the template part, then one group per path variable, and for
   * content resources any path that follows.
   */
  private static final class Route
  {
    private final PlexusResource resource;

    private final boolean content;

    private final Pattern pattern;

    private final List<String> names = new ArrayList<String>();

    private final XStream xstream = new XStream();

    private int literalLength;

    private Route(final PlexusResource resource) {
      this.resource = resource;
      this.content = resource instanceof AbstractResourceStoreContentPlexusResource;
      final String template = resource.getResourceUri();
      final StringBuilder regex = new StringBuilder("(");
      final Matcher variable = VARIABLE.matcher(template);
      int last = 0;
      while (variable.find()) {
        regex.append(Pattern.quote(template.substring(last, variable.start()))).append("([^/]+)");
        literalLength += variable.start() - last;
        names.add(variable.group(1));
        last = variable.end();
      }
      regex.append(Pattern.quote(template.substring(last))).append(')').append(content ? "(?:/.*)?" : "/?");
      literalLength += template.length() - last;
      this.pattern = Pattern.compile(regex.toString());
      resource.configureXStream(xstream);
    }
  }
}

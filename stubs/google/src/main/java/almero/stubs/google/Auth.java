// Stand-in: Google's OAuth 2.0 token endpoint for service accounts and the credential check of
// the Google APIs.
package almero.stubs.google;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import io.grpc.Metadata;
import io.grpc.ServerCall;
import io.grpc.ServerCallHandler;
import io.grpc.ServerInterceptor;
import io.grpc.Status;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.time.Instant;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Knows the public key of each service account of the data file. A call is let through with a
 * bearer token that the token endpoint issued, or with a JWT that the account signed itself.
 */
final class Auth implements ServerInterceptor {
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final Metadata.Key<String> AUTHORIZATION =
            Metadata.Key.of("authorization", Metadata.ASCII_STRING_MARSHALLER);
    private static final long TOKEN_SECONDS = 3600;

    private final Map<String, PublicKey> keys = new HashMap<>();
    private final Map<String, Instant> tokens = new ConcurrentHashMap<>();

    Auth(JsonNode data) {
        try {
            KeyFactory rsa = KeyFactory.getInstance("RSA");
            for (JsonNode account : data.path("serviceAccounts")) {
                String pem = account.path("public_key").asText().replaceAll("-----[A-Z ]+-----|\\s", "");
                keys.put(account.path("client_email").asText(),
                        rsa.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(pem))));
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("bad service account key in the data file", e);
        }
    }

    @Override
    public <Q, R> ServerCall.Listener<Q> interceptCall(ServerCall<Q, R> call, Metadata headers,
                                                      ServerCallHandler<Q, R> next) {
        String authorization = headers.get(AUTHORIZATION);
        if (authorization == null || !authorization.startsWith("Bearer ") || !valid(authorization.substring(7))) {
            call.close(Status.UNAUTHENTICATED.withDescription("Request had invalid authentication credentials."),
                    new Metadata());
            return new ServerCall.Listener<>() {
            };
        }
        return next.startCall(call, headers);
    }

    /** Whether an HTTP {@code Authorization} header carries a valid bearer token. */
    boolean authorized(String authorization) {
        return authorization != null && authorization.startsWith("Bearer ") && valid(authorization.substring(7));
    }

    private boolean valid(String token) {
        Instant expiry = tokens.get(token);
        return expiry != null ? expiry.isAfter(Instant.now()) : signedClaims(token) != null;
    }

    /** The token endpoint: a JWT bearer grant signed by a known account gives an access token. */
    void token(HttpExchange exchange) throws IOException {
        try (exchange) {
            Map<String, String> form = RestApi.form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            ObjectNode answer = JSON.createObjectNode();
            int status = 400;
            if (!exchange.getRequestMethod().equals("POST")) {
                status = 405;
                answer.put("error", "invalid_request");
            } else if (!"urn:ietf:params:oauth:grant-type:jwt-bearer".equals(form.get("grant_type"))) {
                answer.put("error", "unsupported_grant_type");
            } else if (form.get("assertion") == null || signedClaims(form.get("assertion")) == null) {
                answer.put("error", "invalid_grant").put("error_description", "Invalid JWT Signature.");
            } else {
                String token = UUID.randomUUID().toString();
                tokens.put(token, Instant.now().plusSeconds(TOKEN_SECONDS));
                answer.put("access_token", token).put("expires_in", TOKEN_SECONDS).put("token_type", "Bearer");
                status = 200;
            }
            byte[] body = JSON.writeValueAsBytes(answer);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
        }
    }

    /** The claims of an unexpired RS256 JWT whose issuer is a known account that signed it, else null. */
    private JsonNode signedClaims(String jwt) {
        String[] parts = jwt.split("\\.");
        if (parts.length != 3) {
            return null;
        }
        try {
            Base64.Decoder base64 = Base64.getUrlDecoder();
            JsonNode header = JSON.readTree(base64.decode(parts[0]));
            JsonNode claims = JSON.readTree(base64.decode(parts[1]));
            PublicKey key = keys.get(claims.path("iss").asText());
            // Only the iss, alg and exp claims are checked, and the key is picked by issuer.
            // Google's token endpoint also rejects an assertion whose aud is not its token URL,
            // that lacks scope, or whose exp lies more than an hour after iat; all of these pass
            // here.
            if (key == null || !"RS256".equals(header.path("alg").asText())
                    || claims.path("exp").asLong() < Instant.now().getEpochSecond()) {
                return null;
            }
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(key);
            signature.update((parts[0] + "." + parts[1]).getBytes(StandardCharsets.US_ASCII));
            return signature.verify(base64.decode(parts[2])) ? claims : null;
        } catch (IOException | IllegalArgumentException | GeneralSecurityException e) {
            return null;
        }
    }
}

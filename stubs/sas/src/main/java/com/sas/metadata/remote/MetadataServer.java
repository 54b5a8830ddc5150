// Stand-in for the SAS Java metadata library (com.sas.metadata.remote), written from its callers in 010_sas.
package com.sas.metadata.remote;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.file.Path;
import java.rmi.ConnectException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The metadata server, served from a JSON data file:
 * {@code {"server": {"host", "port", "users": {name: password}}, "repositories": [{"Id", "Name",
 * "Objects": [...]}]}}. An object has a {@code Type} (an interface of this package, e.g.
 * "PhysicalTable"; other types are plain metadata), an {@code Id}, attributes by name, and
 * associations by name as arrays of ids of other objects or of objects written in place.
 */
final class MetadataServer {
    private static final ObjectMapper JSON = new ObjectMapper();

    private final JsonNode data;
    private final Map<String, JsonNode> byId = new HashMap<>();

    private MetadataServer(JsonNode data) {
        this.data = data;
        for (JsonNode repository : data.path("repositories")) {
            byId.put(repository.path("Id").asText(), repository);
            for (JsonNode object : repository.path("Objects")) {
                byId.put(object.path("Id").asText(), object);
            }
        }
    }

    static MetadataServer connect(String file, String host, String port, String user, String password)
            throws RemoteException, MdException {
        if (file == null) {
            throw new ConnectException("no metadata server: the system property "
                    + MdOMRConnection.DATA_PROPERTY + " names no data file");
        }
        final JsonNode data;
        try {
            data = JSON.readTree(Path.of(file).toFile());
        } catch (IOException e) {
            throw new ConnectException("cannot read the metadata server's data file " + file, e);
        }
        JsonNode server = data.path("server");
        if (!host.equalsIgnoreCase(server.path("host").asText()) || !port.equals(server.path("port").asText())) {
            throw new ConnectException("connection refused: " + host + ":" + port);
        }
        if (!password.equals(server.path("users").path(user).asText(null))) {
            throw new MdException("access denied for user " + user);
        }
        return new MetadataServer(data);
    }

    JsonNode repositories() {
        return data.path("repositories");
    }

    JsonNode repository(String id) throws MdException {
        for (JsonNode repository : repositories()) {
            if (repository.path("Id").asText().equals(id)) {
                return repository;
            }
        }
        throw new MdException("no repository " + id);
    }

    /** The objects at the other end of the node's association. */
    List<JsonNode> associated(JsonNode node, String association) throws MdException {
        List<JsonNode> result = new ArrayList<>();
        for (JsonNode ref : node.path(association)) {
            JsonNode target = ref.isTextual() ? byId.get(ref.asText()) : ref;
            if (target == null) {
                throw new MdException("no object " + ref.asText() + " (" + association + " of " + node.path("Id").asText() + ")");
            }
            result.add(target);
        }
        return result;
    }

    /** The interface of a metadata type, {@link CMetadata} for a type this package does not name. */
    static Class<? extends CMetadata> typeOf(String type) {
        try {
            return Class.forName(CMetadata.class.getPackageName() + "." + type).asSubclass(CMetadata.class);
        } catch (ClassNotFoundException | ClassCastException e) {
            return CMetadata.class;
        }
    }

    /** Whether the node is of the type ("*" for any) or of one of its subtypes. */
    static boolean isA(JsonNode node, String type) {
        String nodeType = node.path("Type").asText();
        if (type.equals("*") || type.equals(nodeType)) {
            return true;
        }
        Class<? extends CMetadata> wanted = typeOf(type);
        return wanted != CMetadata.class && wanted.isAssignableFrom(typeOf(nodeType));
    }
}

// Stand-in for the SAS Java metadata library (com.sas.metadata.remote), written from its callers in 010_sas.
package com.sas.metadata.remote;

import com.fasterxml.jackson.databind.JsonNode;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/** The queries of a connection: repositories, searches for objects, folders of objects. */
public class MdOMIUtil {
    private final MdOMRConnection connection;
    boolean logging;

    MdOMIUtil(MdOMRConnection connection) {
        this.connection = connection;
    }

    public List<CMetadata> getRepositories() throws RemoteException, MdException {
        List<CMetadata> repositories = new ArrayList<>();
        MetadataServer server = connection.server();
        for (JsonNode repository : server.repositories()) {
            repositories.add(MdObject.of(server, repository, null));
        }
        return repositories;
    }

    /**
     * The objects of the repository of the type (or a subtype) that the search of
     * {@code <XMLSELECT Search="type[condition]…"/>} selects. The flags are taken as given:
     * every object is read whole.
     */
    public List<CMetadata> getMetadataObjectsSubset(MdObjectStore store, String repositoryId, String type,
                                                    int flags, String xmlSelect) throws RemoteException, MdException {
        MetadataServer server = connection.server();
        if (logging) {
            System.err.println("metadata subset " + repositoryId + " " + type + " " + xmlSelect);
        }
        XmlSelect.Test search = XmlSelect.parse(server, xmlSelect);
        List<CMetadata> objects = new ArrayList<>();
        for (JsonNode node : server.repository(repositoryId).path("Objects")) {
            if (MetadataServer.isA(node, type) && search.test(node)) {
                objects.add(MdObject.of(server, node, (MdObjectStoreImpl) store));
            }
        }
        return objects;
    }

    /**
     * The folder path of the object, e.g. "/Shared Data/Sales", from its {@code Trees} and their
     * {@code ParentTree}; with {@code withName}, followed by "/" and the object's name.
     */
    public String getObjectPath(MdObjectStoreImpl store, PrimaryType object, boolean withName)
            throws RemoteException, MdException {
        MetadataServer server = connection.server();
        JsonNode node = MdObject.node(object);
        StringBuilder path = new StringBuilder();
        for (List<JsonNode> trees = server.associated(node, "Trees"); !trees.isEmpty();
             trees = server.associated(trees.get(0), "ParentTree")) {
            path.insert(0, "/" + trees.get(0).path("Name").asText());
        }
        if (withName) {
            path.append('/').append(node.path("Name").asText());
        }
        return path.toString();
    }
}

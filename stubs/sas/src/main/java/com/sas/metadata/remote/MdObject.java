// Stand-in for the SAS Java metadata library (com.sas.metadata.remote), written from its callers in 010_sas.
package com.sas.metadata.remote;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.RemoteException;

/**
 * A metadata object of the data file, seen through the interface of its type: {@code getX()}
 * reads attribute X ("" or 0 when absent) or, for a metadata result, association X.
 */
final class MdObject implements InvocationHandler {
    private final MetadataServer server;
    private final JsonNode node;
    private final MdObjectStoreImpl store;

    private MdObject(MetadataServer server, JsonNode node, MdObjectStoreImpl store) {
        this.server = server;
        this.node = node;
        this.store = store;
    }

    static CMetadata of(MetadataServer server, JsonNode node, MdObjectStoreImpl store) {
        Class<? extends CMetadata> type = MetadataServer.typeOf(node.path("Type").asText());
        return (CMetadata) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                new MdObject(server, node, store));
    }

    static JsonNode node(Object object) {
        return ((MdObject) Proxy.getInvocationHandler(object)).node;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String id = node.path("Id").asText();
        switch (method.getName()) {
            case "toString":
                return node.path("Type").asText("Repository") + "[" + id + " " + node.path("Name").asText() + "]";
            case "hashCode":
                return id.hashCode();
            case "equals":
                return args[0] != null && Proxy.isProxyClass(args[0].getClass())
                        && Proxy.getInvocationHandler(args[0]) instanceof MdObject other
                        && other.node.path("Id").asText().equals(id);
            case "getObjectStore":
                return store;
            default:
        }
        if (store != null && store.isDisposed()) {
            throw new RemoteException("the object store of " + id + " is disposed");
        }
        String name = method.getName().equals("getFQID") ? "Id" : method.getName().substring(3);
        Class<?> type = method.getReturnType();
        if (type == String.class) {
            return node.path(name).asText("");
        }
        if (type == int.class) {
            return node.path(name).asInt(0);
        }
        AssociationList objects = new AssociationList();
        for (JsonNode associated : server.associated(node, name)) {
            objects.add(of(server, associated, store));
        }
        if (type == AssociationList.class) {
            return objects;
        }
        return objects.isEmpty() ? null : objects.get(0);
    }
}

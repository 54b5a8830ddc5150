// Stand-in: the resources of the Google Cloud APIs, read from the stand-in's data file.
package almero.stubs.google;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.cloud.datacatalog.lineage.v1.LineageEvent;
import com.google.cloud.datacatalog.lineage.v1.Process;
import com.google.cloud.datacatalog.lineage.v1.Run;
import com.google.cloud.datacatalog.v1.Entry;
import com.google.cloud.datacatalog.v1.Tag;
import com.google.cloud.datacatalog.v1.TagTemplate;
import com.google.cloud.dataplex.v1.Entity;
import com.google.cloud.dataplex.v1.Lake;
import com.google.cloud.dataplex.v1.Zone;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.util.JsonFormat;

import io.grpc.Status;
import io.grpc.StatusRuntimeException;
import io.grpc.stub.StreamObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * The data file holds each resource kind as a list of protobuf JSON objects, named as the APIs
 * name them ({@code projects/p/locations/l/lakes/k}…); a resource's parent is its name less the
 * last two segments.
 */
final class Store {
    private static final int MAX_PAGE_SIZE = 1000;

    final List<Entry> entries;
    final List<Tag> tags;
    final List<TagTemplate> tagTemplates;
    final List<Lake> lakes;
    final List<Zone> zones;
    final List<Entity> entities;
    final List<Process> processes;
    final List<Run> runs;
    final List<LineageEvent> lineageEvents;
    /** organisation id → the ids of its projects */
    final Map<String, List<String>> organisations = new TreeMap<>();
    private final int defaultPageSize;

    Store(JsonNode data) {
        JsonNode catalog = data.path("datacatalog");
        JsonNode dataplex = data.path("dataplex");
        JsonNode lineage = data.path("lineage");
        // Each list is parsed once, at start, with protobuf JSON rules, so an unknown field fails
        // the start with IllegalArgumentException. Nothing in the store changes afterwards, unlike
        // the resources of the real services.
        entries = load(catalog.path("entries"), Entry::newBuilder);
        tags = load(catalog.path("tags"), Tag::newBuilder);
        tagTemplates = load(catalog.path("tagTemplates"), TagTemplate::newBuilder);
        lakes = load(dataplex.path("lakes"), Lake::newBuilder);
        zones = load(dataplex.path("zones"), Zone::newBuilder);
        entities = load(dataplex.path("entities"), Entity::newBuilder);
        processes = load(lineage.path("processes"), Process::newBuilder);
        runs = load(lineage.path("runs"), Run::newBuilder);
        lineageEvents = load(lineage.path("lineageEvents"), LineageEvent::newBuilder);
        data.path("organisations").fields().forEachRemaining(org -> {
            List<String> projects = new ArrayList<>();
            org.getValue().forEach(project -> projects.add(project.asText()));
            organisations.put(org.getKey(), projects);
        });
        defaultPageSize = data.path("defaultPageSize").asInt(10);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Message> List<T> load(JsonNode list, Supplier<Message.Builder> builder) {
        List<T> resources = new ArrayList<>();
        for (JsonNode node : list) {
            Message.Builder resource = builder.get();
            try {
                JsonFormat.parser().merge(node.toString(), resource);
            } catch (InvalidProtocolBufferException e) {
                throw new IllegalArgumentException("bad " + resource.getDescriptorForType().getName() + ": " + node, e);
            }
            resources.add((T) resource.build());
        }
        return resources;
    }

    static String nameOf(Message resource) {
        return (String) resource.getField(resource.getDescriptorForType().findFieldByName("name"));
    }

    static String parentOf(String name) {
        int last = name.lastIndexOf('/');
        return last <= 0 ? "" : name.substring(0, Math.max(0, name.lastIndexOf('/', last - 1)));
    }

    static String projectOf(String name) {
        String[] segments = name.split("/");
        return segments.length > 1 && segments[0].equals("projects") ? segments[1] : "";
    }

    static <T extends Message> T find(List<T> resources, String name) {
        return resources.stream().filter(r -> nameOf(r).equals(name)).findFirst()
                .orElseThrow(() -> Status.NOT_FOUND.withDescription("Resource not found: " + name).asRuntimeException());
    }

    /** The children of {@code parent}; NOT_FOUND when the parent is not among {@code parents}. */
    static <T extends Message> List<T> children(List<T> resources, List<? extends Message> parents, String parent) {
        if (parents != null) {
            find(parents, parent);
        }
        return resources.stream().filter(r -> parentOf(nameOf(r)).equals(parent)).collect(Collectors.toList());
    }

    /** One page of {@code items}: the page token is the offset of the page's first item. */
    <T> Page<T> page(List<T> items, int pageSize, String pageToken) {
        int from;
        try {
            from = pageToken.isEmpty() ? 0 : Integer.parseInt(pageToken);
        } catch (NumberFormatException e) {
            from = -1;
        }
        if (from < 0 || from > items.size() || pageSize < 0) {
            throw invalid("Invalid page token or page size");
        }
        // A size above 1000 is cut to 1000, and 0 takes the data file's defaultPageSize. With 5
        // items, size 2 and token "2", the page holds items 2–3 and the next token is "4", whereas
        // the real APIs issue opaque tokens.
        int to = Math.min(items.size(), from + (pageSize == 0 ? defaultPageSize : Math.min(pageSize, MAX_PAGE_SIZE)));
        return new Page<>(items.subList(from, to), to < items.size() ? String.valueOf(to) : "");
    }

    record Page<T>(List<T> items, String nextPageToken) {
    }

    static StatusRuntimeException invalid(String message) {
        return Status.INVALID_ARGUMENT.withDescription(message).asRuntimeException();
    }

    /** Sends the answer, or the error status it throws. */
    static <T> void answer(StreamObserver<T> observer, Supplier<T> answer) {
        T value;
        try {
            value = answer.get();
        } catch (StatusRuntimeException e) {
            observer.onError(e);
            return;
        }
        observer.onNext(value);
        observer.onCompleted();
    }
}

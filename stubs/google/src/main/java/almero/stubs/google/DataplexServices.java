// Stand-in: the Google Cloud Dataplex API (v1, gRPC): ListLakes and ListZones of the Dataplex
// service, ListEntities and GetEntity of the metadata service.
package almero.stubs.google;

import com.google.cloud.dataplex.v1.DataplexServiceGrpc;
import com.google.cloud.dataplex.v1.Entity;
import com.google.cloud.dataplex.v1.GetEntityRequest;
import com.google.cloud.dataplex.v1.Lake;
import com.google.cloud.dataplex.v1.ListEntitiesRequest;
import com.google.cloud.dataplex.v1.ListEntitiesResponse;
import com.google.cloud.dataplex.v1.ListLakesRequest;
import com.google.cloud.dataplex.v1.ListLakesResponse;
import com.google.cloud.dataplex.v1.ListZonesRequest;
import com.google.cloud.dataplex.v1.ListZonesResponse;
import com.google.cloud.dataplex.v1.MetadataServiceGrpc;
import com.google.cloud.dataplex.v1.Zone;

import io.grpc.stub.StreamObserver;

import java.util.List;
import java.util.stream.Collectors;

import static almero.stubs.google.Store.answer;

final class DataplexServices {
    private DataplexServices() {
    }

    static final class Lakes extends DataplexServiceGrpc.DataplexServiceImplBase {
        private final Store store;

        Lakes(Store store) {
            this.store = store;
        }

        @Override
        public void listLakes(ListLakesRequest request, StreamObserver<ListLakesResponse> observer) {
            answer(observer, () -> {
                // The request's filter and order_by are not applied here, whereas Dataplex uses
                // them to narrow and sort the listed lakes, zones and entities.
                Store.Page<Lake> page = store.page(Store.children(store.lakes, null, request.getParent()),
                        request.getPageSize(), request.getPageToken());
                return ListLakesResponse.newBuilder().addAllLakes(page.items()).setNextPageToken(page.nextPageToken()).build();
            });
        }

        @Override
        public void listZones(ListZonesRequest request, StreamObserver<ListZonesResponse> observer) {
            answer(observer, () -> {
                Store.Page<Zone> page = store.page(Store.children(store.zones, store.lakes, request.getParent()),
                        request.getPageSize(), request.getPageToken());
                return ListZonesResponse.newBuilder().addAllZones(page.items()).setNextPageToken(page.nextPageToken()).build();
            });
        }
    }

    static final class Metadata extends MetadataServiceGrpc.MetadataServiceImplBase {
        private final Store store;

        Metadata(Store store) {
            this.store = store;
        }

        /** The entities of a zone, of the view's type (TABLES, FILESETS, or both when unset), without schema. */
        @Override
        public void listEntities(ListEntitiesRequest request, StreamObserver<ListEntitiesResponse> observer) {
            answer(observer, () -> {
                List<Entity> entities = Store.children(store.entities, store.zones, request.getParent()).stream()
                        .filter(entity -> switch (request.getView()) {
                            case TABLES -> entity.getType() == Entity.Type.TABLE;
                            case FILESETS -> entity.getType() == Entity.Type.FILESET;
                            // An unset view lists tables and filesets together. Dataplex requires
                            // the view on ListEntities and rejects a request that leaves it unset.
                            default -> true;
                        })
                        .map(entity -> entity.toBuilder().clearSchema().build())
                        .collect(Collectors.toList());
                Store.Page<Entity> page = store.page(entities, request.getPageSize(), request.getPageToken());
                return ListEntitiesResponse.newBuilder().addAllEntities(page.items())
                        .setNextPageToken(page.nextPageToken()).build();
            });
        }

        /** One entity; its schema only in the SCHEMA and FULL views. */
        @Override
        public void getEntity(GetEntityRequest request, StreamObserver<Entity> observer) {
            answer(observer, () -> {
                Entity entity = Store.find(store.entities, request.getName());
                return request.getView() == GetEntityRequest.EntityView.SCHEMA
                        || request.getView() == GetEntityRequest.EntityView.FULL
                        ? entity : entity.toBuilder().clearSchema().build();
            });
        }
    }
}

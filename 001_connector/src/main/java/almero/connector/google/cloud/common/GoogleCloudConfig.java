/*
 * Holds the project, organisation and location id lists that a connector uses for its Google Cloud
 * scope. Each list is built from one raw string through the builder. A null string, or a setter
 * that is never called, yields an empty list, so the accessors never return null. The lists are
 * passed through as Configs.readList returns them and are not copied.
 */
package almero.connector.google.cloud.common;

import java.util.Collections;
import java.util.List;
import java.util.StringJoiner;

import almero.connector.util.Configs;

public final class GoogleCloudConfig {
    private final List<String> projectIdList;
    private final List<String> organisationIdList;
    private final List<String> locationIdList;

    /**
     * The null checks cover builder setters that were never called. The setters themselves already
     * turn a null argument into an empty list.
     */
    public GoogleCloudConfig(Builder builder) {
        this.projectIdList = builder.projectIdList != null ? builder.projectIdList : Collections.emptyList();
        this.organisationIdList = builder.organisationIdList != null ? builder.organisationIdList : Collections.emptyList();
        this.locationIdList = builder.locationIdList != null ? builder.locationIdList : Collections.emptyList();
    }

    public static Builder builder() {
        return new Builder();
    }

    public List<String> projectIdList() {
        return projectIdList;
    }

    public List<String> organisationIdList() {
        return organisationIdList;
    }

    public List<String> locationIdList() {
        return locationIdList;
    }

    @Override
    public String toString() {
        // Produces text such as GoogleCloudConfig[projectIdList=[p1, p2], organisationIdList=[],
        // locationIdList=[]].
        return new StringJoiner(", ", GoogleCloudConfig.class.getSimpleName() + "[", "]")
                .add("projectIdList=" + projectIdList)
                .add("organisationIdList=" + organisationIdList)
                .add("locationIdList=" + locationIdList)
                .toString();
    }

    public static class Builder {
        private List<String> projectIdList;
        private List<String> organisationIdList;
        private List<String> locationIdList;


        /**
         * Configs.readList turns the single string into the list. Calling the setter again
         * replaces the earlier list rather than adding to it.
         */
        public Builder setProjectIdList(String projectId) {
            this.projectIdList = (projectId != null) ? Configs.readList(projectId) : Collections.emptyList();
            return this;
        }

        public Builder setOrganisationIdList(String organisationId) {
            this.organisationIdList = (organisationId != null) ? Configs.readList(organisationId) : Collections.emptyList();
            return this;
        }

        public Builder setLocationIdList(String locationId) {
            this.locationIdList = (locationId != null) ? Configs.readList(locationId) : Collections.emptyList();
            return this;
        }

        public GoogleCloudConfig build() {
            return new GoogleCloudConfig(this);
        }

    }

}

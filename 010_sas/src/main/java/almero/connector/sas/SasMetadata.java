/*
 * Holds the technical metadata keys for SAS processes as constants, each pairing a fixed UUID with
 * a display label. String keys hold text values taken from SAS, and instant keys hold the creation
 * and update times after SasDataParser has parsed them.
 */
package almero.connector.sas;

import java.util.UUID;

import almero.connector.jdk.ConnectorBuilders;
import almero.connector.source.InstantSourceTechnicalMetadata;
import almero.connector.source.StringSourceTechnicalMetadata;

public final class SasMetadata  {

    public static final StringSourceTechnicalMetadata REPOSITORY =  ConnectorBuilders.stringData(UUID.fromString("b74b8ae2-849f-47c3-abab-56d46d8b71eb"), "Repository") ;
    public static final StringSourceTechnicalMetadata LIBRARY =  ConnectorBuilders.stringData(UUID.fromString("fc9480c8-51bf-45e5-8b9f-4ee11711ff01"), "Library");
    public static final StringSourceTechnicalMetadata SAS_ID = ConnectorBuilders.stringData(UUID.fromString("e90595f1-f272-43df-9218-96986c33b7fe"), "SAS ID") ;
    public static final StringSourceTechnicalMetadata CREATED_BY  = ConnectorBuilders.stringData(UUID.fromString("1e47572e-3564-497d-b8cf-0f67908aa867"), "Created By") ;
    /**
     * Filled from the job's parsed metadata creation time, not from the time of the sync.
     */
    public static final InstantSourceTechnicalMetadata CREATION_TIME  = ConnectorBuilders.instantData(UUID.fromString("a736b3d6-bebf-4aef-b6c4-c218508f10a6"), "Creation Time") ;
    /**
     * Filled from the owner lookup for the last modifier, while CREATED_BY comes from the lookup
     * for the creator.
     */
    public static final StringSourceTechnicalMetadata UPDATED_BY = ConnectorBuilders.stringData(UUID.fromString("837ad16f-a6d5-4668-af6d-e5cdadb4f4bd"), "Last Modified By");
    public static final InstantSourceTechnicalMetadata UPDATE_TIME = ConnectorBuilders.instantData(UUID.fromString("6d234b92-2ce9-415d-924e-acdab39b654f"), "Last Modification Time") ;
    public static final StringSourceTechnicalMetadata FOLDER = ConnectorBuilders.stringData(UUID.fromString("97a10096-74bb-4d7f-b2d8-34d759e474e5"), "Folder") ;

    public static final StringSourceTechnicalMetadata TYPE = ConnectorBuilders.stringData(UUID.fromString("fee8afa0-9bc9-4f57-a785-cde0395213e0"), "Type") ;

}

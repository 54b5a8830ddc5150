// Stand-in for the SAS Java metadata library (com.sas.metadata.remote), written from its callers in 010_sas.
package com.sas.metadata.remote;

import java.util.ArrayList;

/** The objects at the other end of one association of a metadata object. */
public class AssociationList extends ArrayList<CMetadata> {
}

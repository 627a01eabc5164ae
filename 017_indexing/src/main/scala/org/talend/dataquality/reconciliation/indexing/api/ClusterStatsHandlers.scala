/*
 * Sends a cluster stats call through elastic4s by turning every ClusterStatsRequest into a bare
 * GET on /_cluster/stats, and models the reply's cluster name, timestamp, status and node
 * versions. Mixing in the trait brings the implicit handler into scope for execute calls.
 */
package org.talend.dataquality.reconciliation.indexing.api

import com.fasterxml.jackson.annotation.JsonProperty
import com.sksamuel.elastic4s.cluster.ClusterStatsRequest
import com.sksamuel.elastic4s.http.{ElasticRequest, Handler}
trait ClusterStatsHandlers {

  implicit object ClusterStatsHandler extends Handler[ClusterStatsRequest, ClusterStatsResponse] {

    private val Method = "GET"
    private val Endpoint = "/_cluster/stats"

    /**
     * The request's own fields are ignored, so no query parameters or body are ever sent.
     */
    override def build(t: ClusterStatsRequest): ElasticRequest = ElasticRequest(Method, Endpoint)
  }

}

/**
 * Annotations map the reply's snake_case JSON keys onto these fields.
 */
case class ClusterStatsResponse(@JsonProperty("cluster_name") clusterName: String,
                                 @JsonProperty("timestamp") timestamp: Long,
                                 @JsonProperty("status") status: String,
                                 @JsonProperty("nodes") nodes: ClusterStateResponseNode.Metadata
                               )

object ClusterStateResponseNode {
  case class Metadata(@JsonProperty("versions") versions: List[String])
}

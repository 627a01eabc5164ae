/*
 * Builds or extends an Elasticsearch blocking index from a Spark DataFrame, using suffixes of each
 * record's blocking key. MatchIndex.create normalises the index name, deletes the index on reset
 * or checks whether it exists, and reads the cluster version. It then runs the model's
 * BKVConstructor stage on the input and configures a MatchIndex from the SuffixArrayBlocking
 * stage. run tags rows with an internal id and an initial best suffix, then either writes records
 * and a fresh suffix inverted index, or merges new rows into what Elasticsearch already holds. In
 * both paths, any suffix shared by more than the max block size of records raises those records'
 * best-suffix length to that suffix's length.
 */
package org.talend.dataquality.reconciliation.indexing.api

import scala.math.max

import org.apache.commons.lang3.StringUtils
import org.apache.log4j.Logger
import org.apache.spark.ml.PipelineModel
import org.apache.spark.rdd.RDD
import org.apache.spark.sql.functions.{lit, monotonically_increasing_id, udf}
import org.apache.spark.sql.types.{ArrayType, LongType, StringType, StructField, StructType}
import org.apache.spark.sql.{DataFrame, Row}
import org.apache.spark.storage.StorageLevel

import com.sksamuel.elastic4s.http.ElasticDsl._
import com.sksamuel.elastic4s.http.ElasticClient
import com.sksamuel.elastic4s.ElasticsearchClientUri
import org.talend.dataquality.reconciliation.indexing.elastic4s.SerializableHttpClient
import org.talend.dataquality.reconciliation.indexing.api.Util.getStageByName
import org.talend.dataquality.reconciliation.ml.transformer.{BKVConstructor, SuffixArrayBlocking}

import scala.concurrent.duration.Duration

/**
 * Mutable settings holder configured by chained setters, which must all be called before run; the
 * defaults apply to any setter left uncalled.
 */
private[api] class MatchIndex extends Serializable with FixedParams {

    private var indexName: String = "matchingIndex"
    /**
     * Only setElasticVersion updates this, from whatever indexName holds at that call, so
     * setIndexName has to come first.
     */
    private var suffixIndexName: String = "matchingIndex"
    private var elasticVersion: String = ""
    private var maxStorageThreshold: Long = 1000
    private var inputBKVColName: String = "bkv"
    private var maxBlockSize: Int = 10
    private var minSuffixLength: Int = 3

    def setElasticVersion(elasticVersion: String): this.type = {
        this.elasticVersion = elasticVersion
        // With a version beginning with "6", suffix documents go to a separate index named
        // indexName plus "suffix", e.g. "people" gives "peoplesuffix"; otherwise they share the
        // records index.
        if (elasticVersion.startsWith("6")) {
            this.suffixIndexName = this.indexName + "suffix"
        } else {
            this.suffixIndexName = this.indexName
        }
        this
    }

    def setIndexName(indexName: String): this.type = {
        require(!indexName.isEmpty, "Index name can't be empty")
        this.indexName = indexName
        this
    }

    def setMaxStorageThreshold(maxStorageThreshold: Long): this.type = {
        require(maxStorageThreshold > 2, s" Max_Storage_Threshold = $maxStorageThreshold should greater than 2L ")
        this.maxStorageThreshold = maxStorageThreshold
        this
    }

    def setInputBKVColName(inputBKVColName: String): this.type = {
        this.inputBKVColName = inputBKVColName
        this
    }

    def setMaxBlockSize(maxBlockSize: Int): this.type = {
        require(maxBlockSize >= 2, s" Max_Block_Size = $maxBlockSize should greater than or equal to 2 ")
        this.maxBlockSize = maxBlockSize
        this
    }

    def setMinSuffixLength(minSuffixLength: Int): this.type = {
        require(minSuffixLength >= 1, s" Min_Suffix_Length = $minSuffixLength should greater than or equal to 1 ")
        this.minSuffixLength = minSuffixLength
        this
    }

    def run(dfIn: DataFrame, httpClient: SerializableHttpClient, isInitCreation: Boolean) = {

        // Checked here rather than in the setters because the two values can be set in either
        // order; the defaults 1000 and 10 pass.
        require(maxStorageThreshold > maxBlockSize,
            s" Max_Storage_Threshold = $maxStorageThreshold should greater than max_block_size = $maxBlockSize ")

        val fieldNamesIn = dfIn.schema.fieldNames
        // Each input field name is upper-cased before it is compared with the reserved names.
        require(!fieldNamesIn.map(_.toUpperCase).contains(INTERNAL_ID_COL_NAME),
            s"Input schema must not contain the reserved column name '$INTERNAL_ID_COL_NAME'")
        require(!fieldNamesIn.map(_.toUpperCase).contains(BKV_COL_NAME),
            s"Input schema must not contain the reserved column name '$BKV_COL_NAME'")
        require(!fieldNamesIn.map(_.toUpperCase).contains(BEST_SUFFIX_COL_NAME),
            s"Input schema must not contain the reserved column name '$BEST_SUFFIX_COL_NAME'")

        // A concat to generate internal ID
        val getConcatenated = udf((first: String, second: String) => {
            // Joins the row id with the run timestamp, e.g. row id 42 and timestamp T give "42_T".
            // The timestamp keeps ids from separate runs apart, since monotonically_increasing_id
            // restarts with each job.
            first + "_" + second
        })

        // Function to generate an initial Best suffix based on the bkv
        val initBestSuffix = udf((bkv: String) => {
            // An empty key becomes REPLACE_EMPTY_VALUE here too, so the best suffix and the stored
            // key agree.
            if (bkv.isEmpty) {
                REPLACE_EMPTY_VALUE
            }
            else if (bkv.length > minSuffixLength) {
                bkv.substring(bkv.length - minSuffixLength, bkv.length)
            }
            else bkv
        })

        // Replace the empty bkv
        val bkvWithoutEmpty = udf((bkv: String) => {
            if (bkv.isEmpty) {
                REPLACE_EMPTY_VALUE
            }
            else bkv
        })

        // Read once, so every row of this run shares the same timestamp suffix in its id.
        val current_timestamp: Long = System.currentTimeMillis()

        val renamedDF = dfIn
          .withColumn(INTERNAL_ID_COL_NAME, getConcatenated(monotonically_increasing_id(), lit(current_timestamp)))
          .withColumnRenamed(inputBKVColName, BKV_COL_NAME)

        // Both udfs read the column from renamedDF, so the best suffix is computed from the key
        // before empty keys are replaced.
        val renamedDFWithInitBestSuffix = renamedDF
          .withColumn(BEST_SUFFIX_COL_NAME, initBestSuffix(renamedDF(BKV_COL_NAME)))
          .withColumn(BKV_COL_NAME, bkvWithoutEmpty(renamedDF(BKV_COL_NAME)))

        // elasticsearch-hadoop connection settings built from the same host and port as the HTTP
        // client.
        val cfg = Map("es.nodes" -> httpClient.getHost, "es.port" -> httpClient.getPort.toString)

        if (isInitCreation) {
            initIndexCreation(renamedDFWithInitBestSuffix, cfg, httpClient)
        }
        else {
            indexCreation(renamedDFWithInitBestSuffix, cfg, httpClient)
        }

    }

    /**
     * First-time path: writes every record keyed by its internal id, then derives the suffix
     * inverted index from this batch alone.
     */
    private def initIndexCreation(dfWithInitBestSuffix: DataFrame, cfg: Map[String, String], httpClient: SerializableHttpClient) = {

        // save records type to ES
        import org.elasticsearch.spark.sql._
        dfWithInitBestSuffix
          .saveToEs(s"$indexName/$RECORD_TYPE_NAME", cfg + ("es.mapping.id" -> INTERNAL_ID_COL_NAME))

        // add suffix field and collect elasticSearch
        val suffixIndexRdd = computeSuffixFreq(dfWithInitBestSuffix, minSuffixLength)

        // update best_suffix in elasticsearch
        val idsWithSuffixLengthRDD = suffixIndexRdd
          .filter(kv => kv._2._2 > maxBlockSize)
          .flatMap {
              kv =>
                  val suffix = kv._1
                  val recordIds = kv._2._1
                  recordIds.map { recordId =>
                      (recordId, suffix.length)
                  }
          }
          .reduceByKey((x, y) => max(x, y))

        httpClient.updateRecordsType(idsWithSuffixLengthRDD, indexName, RECORD_TYPE_NAME, BKV_COL_NAME, BEST_SUFFIX_COL_NAME)

        // creating new indices of SuffixInvertedIndex
        val siiRddRow = suffixIndexRdd
          .map { kv =>
              // A suffix whose count reaches maxStorageThreshold keeps its count but stores no
              // ids. With 1000, a suffix on 1500 records is saved with an empty list and counter
              // 1500.
              val ids = if (kv._2._2 < maxStorageThreshold) kv._2._1 else Seq.empty
              Row.fromSeq(Seq(kv._1, ids, kv._2._2))
          }

        // save suffixIndex to column with the ID and the List of record ID
        val suffixIndexDf = dfWithInitBestSuffix.sparkSession
          .createDataFrame(siiRddRow, StructType(Seq(
              StructField(SUFFIX_COL_NAME, StringType, nullable = false),
              StructField(ID_RECORDS_COL_NAME, ArrayType(StringType), nullable = false),
              StructField(COUNTER_COL_NAME, LongType, nullable = false)
          )))

        // Keyed by the suffix text, so each suffix is one document.
        suffixIndexDf.saveToEs(s"$suffixIndexName/$SUFFIX_TYPE_NAME", cfg + ("es.mapping.id" -> SUFFIX_COL_NAME))

    }

    private def indexCreation(dfWithInitBestSuffix: DataFrame, cfg: Map[String, String], httpClient: SerializableHttpClient): Unit = {

        // remove the duplicates
        val dfDistinct = httpClient.avoidDuplicates(dfWithInitBestSuffix, indexName, suffixIndexName, maxStorageThreshold)

        // save records type to ES
        import org.elasticsearch.spark.sql._
        dfDistinct
          .saveToEs(s"$indexName/$RECORD_TYPE_NAME", cfg + ("es.mapping.id" -> INTERNAL_ID_COL_NAME))

        // add suffix field and collect elasticSearch
        val suffixIndexRdd = computeSuffixFreq(dfDistinct, minSuffixLength)

        // Each element is (suffix, (new ids, new count), stored source), where the source map is
        // empty for a suffix not yet indexed. Persisted because it is read twice, by getIdRecords
        // and by updateSuffixInvertedIndexType.
        val suffixRequestRDD = httpClient
          .requestSuffix(suffixIndexRdd, suffixIndexName, SUFFIX_TYPE_NAME)
          .persist(StorageLevel.MEMORY_AND_DISK_SER)

        // update best_suffix in elasticsearch
        val idsWithSuffixLengthRDD = getIdRecords(suffixRequestRDD, maxBlockSize, COUNTER_COL_NAME, ID_RECORDS_COL_NAME, maxStorageThreshold)

        httpClient.updateRecordsType(idsWithSuffixLengthRDD, indexName, RECORD_TYPE_NAME, BKV_COL_NAME, BEST_SUFFIX_COL_NAME)

        // creating new indices of SuffixInvertedIndex
        httpClient.updateSuffixInvertedIndexType(suffixRequestRDD, suffixIndexName, SUFFIX_TYPE_NAME, SUFFIX_COL_NAME, COUNTER_COL_NAME, ID_RECORDS_COL_NAME, maxStorageThreshold)

    }

    /**
     * Each row emits one (suffix, ([id], 1)) per suffix from Util.generateSuffixArray. reduceByKey
     * concatenates the id lists and sums the ones, so each count equals its id list length.
     */
    private def computeSuffixFreq(df: DataFrame, minSuffixLength: Int): RDD[(String, (Seq[String], Long))] = {
        df.rdd
          .flatMap {
              row =>
                  val blockKey = row.getAs[String](BKV_COL_NAME)
                  Util.generateSuffixArray(blockKey, minSuffixLength).map {
                      suffix =>
                          (suffix, (Seq(row.getAs[String](INTERNAL_ID_COL_NAME)), 1L))
                  }
          }
          .reduceByKey((x, y) => (x._1 ++ y._1, x._2 + y._2))
    }

    /**
      * This function will return the latest sizeOfList(RDD) by aggregate it with source from elasticsearch
      * @param suffixRequestRDD it is RDD which contains the new list of source from the programme need store with index ''
      *                             source from elasticsearch. We only need ''sizeOfList'' from this RDD
      * @param lmbs Max_Block_Size
      * @param cntColName Counter
      * @param idsColName IDS ("ID_RECORDS")
      * @param maxStorageThreshold Max_Storage_Threshold
      * @return RDD contains the records ID and the length of new best suffix (id, length of the new best suffix)
      */
    private def getIdRecords(suffixRequestRDD: RDD[(String, (Seq[String], Long), Map[String, AnyRef])],
                             lmbs: Int,
                             cntColName: String,
                             idsColName: String,
                             maxStorageThreshold: Long): RDD[(String, Int)] = {
        // Emits (id, suffix length) pairs, then keeps the longest length per id, as the first-time
        // path does.
        suffixRequestRDD.flatMap {
            row =>
                val suffix = row._1
                val recordIds = row._2._1
                val counter= row._2._2
                val respSourceMap: Map[String, AnyRef] = row._3
                if (respSourceMap.isEmpty) {
                    // case new suffix token: if size of current id list is greater than max_block_size -> update best_suffix
                    if (counter > lmbs) {
                        recordIds.map { id => (id, suffix.length) }
                    } else {
                        Seq.empty[(String, Int)]
                    }
                } else {
                    // get old source from elasticsearch
                    val counterRespSource: Long = respSourceMap(cntColName).asInstanceOf[Number].longValue
                    val counterUpdated: Long = counterRespSource + counter
                    val recordIdsUpdated: Seq[String] = {
                        // Once the stored counter has reached the threshold, stored ids are
                        // ignored, matching how the first-time path saved an empty list for such
                        // suffixes.
                        if (counterRespSource >= maxStorageThreshold) {
                            recordIds
                        } else {
                            recordIds ++ respSourceMap(idsColName).asInstanceOf[::[String]]
                        }
                    }
                    // if verifyCounter: if counterSource <= max_block_size -> update best_suffix for whole id list (new id list)
                    if (counterUpdated > lmbs && counterRespSource <= lmbs) {
                        recordIdsUpdated.map { id => (id, suffix.length) }
                        // else if counterSource > max_block_size -> update best_suffix for new id list only
                    } else if ( counterUpdated > lmbs ) {
                        recordIds.map { id => (id, suffix.length) }
                    } else {
                        Seq.empty[(String, Int)]
                    }
                }
        }.reduceByKey((x, y) => max(x,y))
    }

}

/**
 * Entry point that gathers cluster facts and model settings, then starts a configured MatchIndex.
 */
object MatchIndex extends ClusterStatsHandlers with Serializable {

    def create(dfIn: DataFrame, host: String, port: Int, indexName: String, maxStorageThreshold: Long, pairingModel: PipelineModel,
               maxWaitTimeInSeconds: Int, maxBulkSize: Int, flagReset: Boolean = false) = {

        // Lower-cases and strips accents, e.g. "Café" becomes "cafe", and warns whenever the
        // result differs from the input.
        val indexNameStd = StringUtils.stripAccents(indexName.toLowerCase)
        if(!indexNameStd.equals(indexName)) {
            Logger.getLogger(this.getClass).warn(s"Index name contains illegal character(s), indexName: '$indexName' has been renamed to '$indexNameStd")
        }

        val elasticClient = ElasticClient(ElasticsearchClientUri(host, port))
        // a reset drops the existing index, so creation starts from scratch
        val initCreation = try { if (flagReset) {
            elasticClient.execute {
                deleteIndex(indexNameStd)
            }.await
            true
        }
        else {
            val indexExistenceVerificationResp = elasticClient
              .execute {
                  indexExists(indexNameStd)
              }
              .await
            !indexExistenceVerificationResp.result.isExists
        } } catch { case e: Throwable => elasticClient.close(); throw e }
        val elasticVersion = try { elasticClient
          .execute {
              clusterStats()
          }
          .await
          .result
          .nodes
          .versions(0) } catch { case e: Throwable => elasticClient.close(); throw e }
        elasticClient.close()

        // The wait time is built as a duration string, such as "30 seconds", and is passed with
        // the bulk size and version to the HTTP client.
        val serializableHttpClient = new SerializableHttpClient(host, port, Duration(s"$maxWaitTimeInSeconds seconds"), maxBulkSize, elasticVersion)

        // Both stages are taken by name from the fitted model, so indexing uses the same key
        // column, block size and suffix length as pairing.
        val suffixArrayBlocking = getStageByName[SuffixArrayBlocking]("SuffixArrayBlocking", pairingModel)
        val bkvConstructor = getStageByName[BKVConstructor]("BKVConstructor", pairingModel)

        val dfWithBKV = bkvConstructor.transform(dfIn)

        // setIndexName must precede setElasticVersion, because the latter derives the suffix index
        // name from the current index name.
        new MatchIndex()
          .setIndexName(indexNameStd)
          .setElasticVersion(elasticVersion)
          .setMaxStorageThreshold(maxStorageThreshold)
          .setInputBKVColName(suffixArrayBlocking.getInputCol)
          .setMaxBlockSize(suffixArrayBlocking.getMaxBlockSize)
          .setMinSuffixLength(suffixArrayBlocking.getMinSuffixLength)
          .run(dfWithBKV, serializableHttpClient, initCreation)
    }

}

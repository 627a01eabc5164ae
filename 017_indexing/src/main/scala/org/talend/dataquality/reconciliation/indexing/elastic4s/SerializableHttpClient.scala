/*
 * Wraps an elastic4s HTTP client in a Spark-serializable object, so executor tasks can send
 * multiget, multi-search and bulk requests to reconciliation indices. Each DataFrame or RDD method
 * works one partition at a time. It cuts the rows into batches of maxBulkSize, sends one request
 * per batch and waits up to duration for the reply. avoidDuplicates and avoidDuplicatesSearch drop
 * input rows already stored in the record index, using the suffix index's id lists where present
 * and field-by-field searches otherwise. requestSuffix and updateSuffixInvertedIndexType read and
 * rewrite suffix entries, updateRecordsType writes each record's best suffix, and lookup joins
 * fuzzy suffix hits to their input rows.
 */
package org.talend.dataquality.reconciliation.indexing.elastic4s

import java.sql.Timestamp

import scala.collection.mutable.WrappedArray
import scala.concurrent.duration.{ Duration, _ }
import scala.reflect.ClassTag

import com.sksamuel.elastic4s.{ ElasticsearchClientUri, IndexAndType, IndexAndTypes }
import com.sksamuel.elastic4s.http.{ ElasticClient, ElasticDsl }
import com.sksamuel.elastic4s.http.get.MultiGetResponse
import com.sksamuel.elastic4s.searches.queries.matches.MatchQuery
import org.apache.spark.rdd.RDD
import org.apache.spark.sql.types._
import org.apache.spark.sql.{ DataFrame, Row }
import org.talend.dataquality.reconciliation.indexing.api.FixedParams

/**
 * Serializable wrapper around an elastic4s HTTP client,
 * built by default for localhost:9200.
 */
private[indexing] class SerializableHttpClient(private var host: String,
                                               private var port: Int,
                                               private var duration: Duration,
                                               private var maxBulkSize: Int,
                                               private var elasticVersion: String)
    extends Serializable
    with ElasticDsl
    with FixedParams {

  /**
   * Taken on first access from the host and port held at that moment, so setHost or setPort called
   * after the first getClient leaves the connection unchanged. Every copy that a task deserializes
   * shares the one client of its JVM for that host and port.
   */
  private lazy val client = SerializableHttpClient.clientFor(this.host, this.port)

  // constructor with default values
  def this() {
    // Defaults are localhost:9200, a 30-second wait per request, batches of 1000 and an empty
    // elasticVersion.
    this("localhost", 9200, 30.seconds, 1000, "")
  }

  /**
   * Setters return this.type, so calls can be chained on the same instance before it is shipped to
   * executors.
   */
  def setHost(host: String): this.type = {
    this.host = host
    this
  }

  def getHost(): String = this.host

  def setPort(port: Int): this.type = {
    this.port = port
    this
  }

  def getPort(): Int = this.port

  def setDuration(duration: Duration): this.type = {
    this.duration = duration
    this
  }

  def getDuration(): Duration = this.duration

  /**
   * The host check runs on every call, even after the client exists, and fails with
   * IllegalArgumentException when the host is empty.
   */
  def getClient(): ElasticClient = {
    require(!host.isEmpty, "host is not define")
    client
  }

  /**
   * Each row's BKV value is used as a document id in suffixIndex, and the row falls into one of
   * three cases. Case 1: the suffix entry exists and its counter is below maxStorageThreshold, so
   * the row is compared with the records whose ids the entry stores. Case 2: the counter has
   * reached the threshold, so the row goes through searchDuplicate. Case 3: there is no entry, so
   * the row is kept as new. The result keeps df's schema.
   */
  def avoidDuplicates(df: DataFrame, index: String, suffixIndex: String, maxStorageThreshold: Long): DataFrame = {
    val originalFieldNames = df.schema.fieldNames.diff(Seq(BKV_COL_NAME, INTERNAL_ID_COL_NAME, BEST_SUFFIX_COL_NAME))
    // The whole partition is materialised as a Seq so it can be cut into batches.
    val rddRow = df.rdd.mapPartitions { partition: Iterator[Row] =>
      if (partition.nonEmpty) {
        val seqRow = partition.toSeq
        seqRow.grouped(maxBulkSize).flatMap { bulk =>
          // Multiget items come back in request order, which lets the zip below pair each row with
          // its own suffix entry.
          val idsResponse: Seq[(List[String], Int)] = getClient
            .execute(multiget(bulk.map(x => get(x.getAs[String](BKV_COL_NAME)).from(suffixIndex, SUFFIX_TYPE_NAME)).toIterable))
            .await(duration)
            .result
            .items
            .map { resp =>
              if (resp.exists) {
                // With a threshold of 50, a stored counter of 40 gives case 1 and a counter of 50
                // gives case 2.
                if (resp.sourceAsMap(COUNTER_COL_NAME).asInstanceOf[Integer] < maxStorageThreshold) {
                  (resp.sourceAsMap(ID_RECORDS_COL_NAME).asInstanceOf[::[String]].toList, 1) // case 1
                } else (List.empty[String], 2) // case 2 too many ids stored for this suffix
              } else (List.empty[String], 3) // case 3 such id does not exist in suffix table
            }

          // Groups the rows of the batch by case code. For example, codes (1, 3, 1) give 1 -> two
          // rows with their id lists and 3 -> one row with an empty list.
          val groupedAllRows: Map[Int, Seq[(Row, List[String])]] = bulk.zip(idsResponse).groupBy(_._2._2).map(x => x._1 -> x._2.map(r => (r._1, r._2._1)))
          // Rows whose suffix exceeds the storage threshold are checked with a search request.
          val rowsCase2 = searchDuplicate(groupedAllRows.get(2).getOrElse(Seq.empty).map(_._1), originalFieldNames, index).toSeq
          val seqRowAndIdsCase1 = groupedAllRows.get(1).getOrElse(Seq.empty)
          if (seqRowAndIdsCase1.nonEmpty) {
            val rowsCase1 = seqRowAndIdsCase1
              .map { rowAndIds =>
                val rowIn = rowAndIds._1
                val ids = rowAndIds._2
                // One multiget per case-1 row fetches every stored record for its ids. The row
                // counts as a duplicate when any record equals it on every original field, and a
                // field missing from the record compares as null.
                val existDuplicates = getClient
                  .execute(multiget(ids.map(x => get(x).from(index, RECORD_TYPE_NAME)).toIterable))
                  .await(duration)
                  .result
                  .items
                  .exists { resp =>
                    val rowOld = resp.sourceAsMap
                    originalFieldNames.forall { field =>
                      rowIn.getAs[Any](field) == rowOld.get(field).getOrElse(null)
                    }
                  }
                (rowIn, existDuplicates)
              }
              .filterNot(_._2)
              .map(_._1)
            // Case-3 rows are kept without any further request.
            val rowsCase3 = groupedAllRows.get(3).getOrElse(Seq.empty).map(_._1)

            // Within a batch, output order is case 1, then case 2, then case 3, not the input
            // order.
            rowsCase1 ++ rowsCase2 ++ rowsCase3
          } else {
            val rowsCase3 = groupedAllRows.get(3).getOrElse(Seq.empty).map(_._1)
            (rowsCase2 ++ rowsCase3)
          }
        }
      } else {
        Iterator.empty
      }
    }
    df.sparkSession.createDataFrame(rddRow, df.schema)
  }

  /**
   * Sends every row through searchDuplicate without consulting the suffix index.
   */
  def avoidDuplicatesSearch(df: DataFrame, index: String, maxStorageThreshold: Long): DataFrame = {
    val originalFieldNames = df.schema.fieldNames.diff(Seq(BKV_COL_NAME, INTERNAL_ID_COL_NAME, BEST_SUFFIX_COL_NAME))
    val rddRow = df.rdd.mapPartitions { partition: Iterator[Row] =>
      if (partition.nonEmpty) {
        val seqRow = partition.toSeq
        searchDuplicate(seqRow, originalFieldNames, index)
      } else {
        Iterator.empty
      }
    }
    df.sparkSession.createDataFrame(rddRow, df.schema)
  }

  /**
   * For each row, builds a bool query with a term query on the lower-cased value of each non-null
   * field and a must-not exists query for each null field. A hit is therefore a record with the
   * same values and the same missing fields. For example, name="Ann" with city null gives term
   * name:"ann" and not exists city. Rows are returned only when nothing matched.
   */
  def searchDuplicate(seqRow: Seq[Row], originalFieldNames: Seq[String], index: String): Iterator[Row] = {
    seqRow
      .grouped(maxBulkSize)
      .flatMap { bulk =>
        val searchResponses = getClient
          .execute {
            multi(
              bulk.map { x =>
                val queryBuilder = originalFieldNames.map { name =>
                  if (x.getAs[Any](name) == null) null else termQuery(name, x.getAs[String](name).toLowerCase())
                }.filter(_ != null) // filter null and empty value

                val queryBuilderNotExist =
                  originalFieldNames.map(name => if (x.getAs[Any](name) == null) existsQuery(name) else null).filter(_ != null)

                search(IndexAndTypes(IndexAndType(index, RECORD_TYPE_NAME))) bool {
                  must(queryBuilder).not(queryBuilderNotExist)
                }
              }.toIterable
            )
          }
          .await(duration)
          .result
          .items
        // A null item list drops the whole batch rather than keeping it.
        if (searchResponses != null) {
          // The response is an Either. A failed search (Left) keeps the row, and a success keeps
          // it only with zero total hits.
          searchResponses.zip(bulk).filter(_._1.response.fold(_ => true, _.totalHits == 0)).map(_._2).toIterator
        } else Iterator.empty
      }
  }

  /**
   * Lazily pairs each (suffix, (ids, count)) entry with the stored source of the suffix document
   * that has that id, giving (suffix, input pair, source). Building a Map keeps only the last
   * entry for a suffix repeated within a partition.
   */
  def requestSuffix(suffixIndexRdd: RDD[(String, (Seq[String], Long))], index: String, indexType: String) = {
    suffixIndexRdd.mapPartitions { partition =>
      if (partition.nonEmpty) {
        val suffixIndexMap = partition.toMap
        suffixIndexMap
          .grouped(maxBulkSize)
          .flatMap { bulk =>
            // Items are matched back to their input by the returned document id, not by position.
            val richMultiGetResp = multiGetQuery(bulk, index, indexType)

            richMultiGetResp.items.map { multiGetResp =>
              val suffix = multiGetResp.id
              (suffix, bulk(suffix), multiGetResp.sourceAsMap)
            }.toIterator
          }
      } else Iterator.empty
    }
  }

  /**
   * Runs at once, since foreachPartition is an action. For each record id, it reads the record's
   * bkv and updates only its best-suffix field.
   */
  def updateRecordsType(idsWithSuffixLengthRDD: RDD[(String, Int)],
                        index: String,
                        indexType: String,
                        bkvCol: String,
                        bestSuffixCol: String) = {
    idsWithSuffixLengthRDD.foreachPartition { partition: Iterator[(String, Int)] =>
      if (partition.nonEmpty) {
        val idSuffixLengthMap: Map[String, Int] = partition.toMap
        idSuffixLengthMap.grouped(maxBulkSize).foreach { bulkMap: Map[String, Int] =>
          val multiGetResp = multiGetQuery(bulkMap, index, indexType)

          getClient
            .execute {
              bulk {
                multiGetResp.items.map { multiGetResp =>
                  val idRecord = multiGetResp.id
                  val respSourceMap = multiGetResp.sourceAsMap
                  val bkv = respSourceMap(bkvCol).asInstanceOf[String]
                  // Keeps the last length+1 characters unless length equals the bkv length. For
                  // example, bkv "ABCDEFG" with 3 gives substring(3, 7) = "DEFG", and with 7 gives
                  // the whole "ABCDEFG".
                  val bestSuffix = if (bkv.length == bulkMap(idRecord)) bkv else bkv.substring(bkv.length - bulkMap(idRecord) - 1, bkv.length)
                  update(idRecord) in IndexAndType(index, indexType) doc (bestSuffixCol -> bestSuffix)

                }.toIterable
              }
            }
            .await(duration)
        }
      }
    }
  }

  /**
   * Merges each suffix's new ids and count into its stored entry, then reindexes the entry under
   * the suffix as document id, so the stored document is replaced.
   */
  def updateSuffixInvertedIndexType(suffixRdd: RDD[(String, (Seq[String], Long), Map[String, AnyRef])],
                                    index: String, indexType: String,
                                    suffixColName: String, cntColName: String, idsColName: String,
                                    maxStorageThreshold: Long) = {
    suffixRdd.foreachPartition { partition: Iterator[(String, (Seq[String], Long), Map[String, AnyRef])] =>
      if (partition.nonEmpty) {
        partition.grouped(maxBulkSize).foreach {
          it: Seq[(String, (Seq[String], Long), Map[String, AnyRef])] =>
            this.getClient.execute {
              bulk {
                it.map { row =>
                  val suffix = row._1
                  val recordIds = row._2._1
                  val counter = row._2._2
                  val respSourceMap = row._3
                  // An empty stored source marks a suffix not yet indexed, whose new values are
                  // written as they are.
                  val (recordIdsValue, counterValue) = if (respSourceMap.isEmpty) {
                    // new suffix => create
                    (recordIds, counter)
                  } else {
                    val counterRespSource = respSourceMap(cntColName).asInstanceOf[Number].longValue()
                    val counterUpdated = counterRespSource + counter
                    val recordIdsUpdated = {
                      // Once the stored counter has reached the threshold, earlier ids are not
                      // carried over. With a threshold of 100, a stored 40 plus a new 10 keeps a
                      // list of 50 ids.
                      if (counterRespSource >= maxStorageThreshold) recordIds // and flush previous list of ids
                      else { // update
                        recordIds ++ respSourceMap(idsColName)
                          .asInstanceOf[::[String]]
                      }
                    }
                    (recordIdsUpdated, counterUpdated)
                  }
                  // The id list is written only while the summed counter stays below the
                  // threshold. For example, a stored 80 plus a new 30 gives 110, so an empty list
                  // is written with counter 110.
                  indexInto(index, indexType)
                    .fields(
                      Map(
                        suffixColName -> suffix,
                        idsColName -> { if (counterValue < maxStorageThreshold) recordIdsValue else Seq.empty },
                        cntColName -> counterValue
                      )
                    )
                    .id(suffix)
                }.toIterable

              }
            }.await(duration)
        }
      }
    }
  }

  /**
   * Each row's suffix array drives one fuzzy match (fuzziness AUTO) per suffix on the best-suffix
   * field. Every kept hit yields the input row's values followed by the hit's values, both in
   * schemaIn order, so a row can appear once per matching hit or not at all.
   */
  def lookup(dfIn: DataFrame,
             suffixArrayColName: String,
             index: String,
             typeName: String,
             bkvColName: String,
             internalIDColName: String,
             bestSuffixColName: String,
             schemaIn: StructType): DataFrame = {
    val fieldNames = schemaIn.fieldNames
    // Stored values of timestamp columns are read as Long milliseconds and turned back into
    // Timestamp below.
    val dateTypeFieldNames: Seq[String] = schemaIn.filter(_.dataType.isInstanceOf[TimestampType]).map(_.name)
    val rddRow: RDD[Row] = dfIn.rdd.mapPartitions { partition: Iterator[Row] =>
      if (partition.nonEmpty) {
        val arr = partition.toArray
        arr.grouped(maxBulkSize).flatMap { bulk =>
        // A row with three suffixes contributes three searches, each tagged with the row it came
        // from.
        val allSuffixes: Array[(String, Row)] = bulk.flatMap(row => row.getAs[WrappedArray[String]](suffixArrayColName).map(x => (x, row)))

          val multiSearchResponse = getClient
            .execute {
              multi(
                allSuffixes.map(
                  suffix =>
                    search(IndexAndTypes(IndexAndType(index, typeName)))
                      .query(new MatchQuery(bestSuffixColName, suffix._1).fuzziness("AUTO"))
                )
              )
            }
            .await(duration)
            .result

          // Pairing relies on multi-search items following request order, and failed searches are
          // dropped.
          val responses = allSuffixes.zip(multiSearchResponse.items).flatMap { case (s, item) => item.response.right.toOption.map(r => (s, r)) }
          responses.flatMap { response =>
            response._2.hits.hits
              .filter(hit => hit.sourceAsMap(bestSuffixColName).asInstanceOf[String].length == response._1._1.length).map { hit =>
              var sourceAsMap: Map[String, Any] = hit.sourceAsMap
              fieldNames.foreach { field =>
                // Pads absent fields with null so every schema column gets a value.
                if (!sourceAsMap.contains(field)) {
                  sourceAsMap += (field -> null)
                }
              }

              val esValues: Seq[Any] = if (dateTypeFieldNames.isEmpty) {
                (sourceAsMap - bkvColName - internalIDColName - bestSuffixColName)
                  .map(kv => (fieldNames.indexOf(kv._1), kv))
                  .toSeq
                  .sortBy(_._1)
                  .map(_._2._2)
              } else {
                (sourceAsMap - bkvColName - internalIDColName - bestSuffixColName)
                  .map(kv => {
                    if (dateTypeFieldNames.contains(kv._1) && kv._2 != null)
                      (fieldNames.indexOf(kv._1), (kv._1, new Timestamp(kv._2.asInstanceOf[Long])))
                    else (fieldNames.indexOf(kv._1), kv) // add column index
                  })
                  .toSeq
                  .sortBy(_._1)
                  .map(_._2._2) // keep values in column order
              }

              // getValuesMap followed by sorting on schema position puts the input values in
              // schemaIn column order.
              val inputValues = response._1._2
                .getValuesMap[Any](fieldNames)
                .map(kv => (fieldNames.indexOf(kv._1), kv))
                .toSeq
                .sortBy(_._1)
                .map(_._2._2)

              Row
                .fromSeq(inputValues ++ esValues)
            }
          }
        }.toIterator
      } else Iterator.empty
    }

    // The output schema is the input fields followed by copies renamed with a _ref suffix,
    // matching the inputValues ++ esValues layout.
    val renamedInputFields: Array[StructField] = schemaIn.fields.map { sf =>
      new StructField(s"${sf.name}_ref", sf.dataType, sf.nullable, sf.metadata)
    }
    val schemaOut = new StructType(schemaIn.fields ++ renamedInputFields)

    dfIn.sparkSession.createDataFrame(rddRow, schemaOut)
  }

  /**
   * Fetches one document per pair, using the first element's toString as its id, while the second
   * element plays no part in the request.
   */
  private def multiGetQuery[T: ClassTag, U: ClassTag](iterator: scala.collection.immutable.Iterable[(T, U)],
                                                      indexName: String,
                                                      typeName: String): MultiGetResponse = {
    getClient
      .execute {
        multiget {
          iterator.map { i =>
            get(i._1.toString).from(indexName, typeName)
          }.toIterable
        }
      }
      .await(duration)
      .result
  }

}

private[indexing] object SerializableHttpClient {

  /**
   * A JVM-wide cache of clients keyed by host and port, guarded by the synchronized clientFor.
   */
  private val clients = scala.collection.mutable.Map[(String, Int), ElasticClient]()

  /**
   * The first call for a host and port builds the client, and later calls return that same
   * instance, which nothing here closes.
   */
  def clientFor(host: String, port: Int): ElasticClient = synchronized {
    clients.getOrElseUpdate((host, port), ElasticClient(ElasticsearchClientUri(host, port)))
  }
}

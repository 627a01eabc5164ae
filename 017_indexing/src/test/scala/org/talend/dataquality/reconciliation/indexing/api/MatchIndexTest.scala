/*
 * Integration tests that build and search match indexes on a real Elasticsearch 6 node, plus
 * checks of the cluster-stats handlers and of SerializableHttpClient. The node runs in a child
 * JVM, started the first time port is read. Reading client reads port, so it starts the node too.
 * stopServer closes the client and destroys the process once all tests are done. Each test writes
 * its own index, so the tests share no documents.
 */
package org.talend.dataquality.reconciliation.indexing.api

import java.io.{BufferedReader, File, InputStreamReader}
import java.net.ServerSocket
import java.nio.file.{Files, Paths}

import scala.io.Source

import com.sksamuel.elastic4s.ElasticsearchClientUri
import com.sksamuel.elastic4s.http.ElasticClient
import com.sksamuel.elastic4s.http.ElasticDsl._
import org.apache.commons.lang3.SerializationUtils
import org.apache.spark.sql.Row
import org.junit.Assert._
import org.junit.{AfterClass, Test}
import org.talend.dataquality.reconciliation.indexing.elastic4s.SerializableHttpClient
import org.talend.dataquality.stubs.es6.Es6Launcher

object MatchIndexTest {

  /** A real Elasticsearch 6 node in a child JVM (its jars clash with Spark's), on a free local port. */
  lazy val port: Int = {
    // Binding port 0 asks the OS for a free port; the socket is closed so the child can bind that
    // port.
    val free = new ServerSocket(0)
    val port = try free.getLocalPort finally free.close()
    val launcher = classOf[Es6Launcher]
    // The child's classpath is the contents of the es6.classpath resource plus the location the
    // launcher class came from.
    val classpath = Source.fromInputStream(launcher.getResourceAsStream("/es6.classpath")).mkString.trim +
      File.pathSeparator + Paths.get(launcher.getProtectionDomain.getCodeSource.getLocation.toURI)
    val java = Paths.get(System.getProperty("java.home"), "bin", "java").toString
    // The child gets the port, a fresh temporary data directory and "stdin"; its stderr is merged
    // into stdout so one reader sees both.
    server = new ProcessBuilder(java, "-Xmx512m", "-cp", classpath, launcher.getName, port.toString,
      Files.createTempDirectory("es6-").toString, "stdin").redirectErrorStream(true).start()
    val out = new BufferedReader(new InputStreamReader(server.getInputStream))
    var line = out.readLine()
    // Blocks until the child prints its ready line; null means the child's output ended before it
    // did.
    while (line != null && !line.startsWith("ES6 READY")) line = out.readLine()
    require(line != null, "Elasticsearch 6 did not start")
    // Keeps reading the child's output so its pipe never fills and stalls it; as a daemon, the
    // thread does not keep the JVM alive.
    val drain = new Thread(() => while (out.readLine() != null) {})
    drain.setDaemon(true)
    drain.start()
    port
  }

  /**
   * This is set only inside the port initializer, so it stays null when no test started the node.
   */
  private var server: Process = _

  lazy val client: ElasticClient = ElasticClient(ElasticsearchClientUri("127.0.0.1", port))

  @AfterClass
  def stopServer(): Unit = if (server != null) {
    client.close()
    server.destroy()
  }
}

class MatchIndexTest extends ClusterStatsHandlers {

  import MatchIndexTest._
  import MatchModels._

  private def names(index: String): Seq[String] = {
    // The refresh makes recent writes visible to the search, which returns at most 100 hits.
    client.execute(refreshIndex(index)).await
    client.execute(search(index).matchAllQuery().size(100)).await.result.hits.hits
      .map(_.sourceAsMap("name").toString).toSeq.sorted
  }

  private def suffixCounter(index: String, suffix: String): Long =
    // Suffix counters are kept in a sibling index named index + "suffix", one document per suffix.
    client.execute(get(suffix).from(index + "suffix", "suffix")).await.result.sourceAsMap("counter").toString.toLong

  @Test
  def createBuildsThenUpdatesWithoutDuplicates(): Unit = {
    // The index is created as "Persons_Create", while every read uses "persons_create"; flagReset
    // starts the index from scratch.
    MatchIndex.create(records, "127.0.0.1", port, "Persons_Create", 100, pairingModel, 30, 100, flagReset = true)
    val firstBuild = names("persons_create")
    assertEquals(records.count(), firstBuild.size.toLong)
    // Three records in persons.csv yield the suffix "london".
    assertEquals(3L, suffixCounter("persons_create", "london"))

    // two records already indexed and a new one: only the new one is added
    val update = records.limit(2).union(spark.createDataFrame(
      spark.sparkContext.parallelize(Seq(Row("Jon Smyth", "London", 34))), records.schema))
    // Without flagReset, this run updates the existing index: the two records already indexed are
    // skipped, and the new London record raises the counter to 4.
    MatchIndex.create(update, "127.0.0.1", port, "persons_create", 100, pairingModel, 30, 100)
    assertEquals((firstBuild :+ "Jon Smyth").sorted, names("persons_create"))
    assertEquals(4L, suffixCounter("persons_create", "london"))
  }

  @Test
  def searchFindsAndClassifiesCandidates(): Unit = {
    MatchIndex.create(records, "127.0.0.1", port, "persons_search", 100, pairingModel, 30, 100, flagReset = true)
    // Called only for its refresh, so the search below sees every indexed record.
    names("persons_search")
    val queries = spark.createDataFrame(spark.sparkContext.parallelize(Seq(Row("Jon Smyth", "London", 34),
      Row("Zoe Quill", "Nome", 70))), records.schema)
    val (matches, noMatch) = MatchIndexPredict.search(queries, "127.0.0.1", port, "persons_search", pairingModel,
      matchingModel, hasNoMatchConnection = true, noMatchLabel = "non-match", maxWaitTimeInSeconds = 30, maxBulkSize = 100)
    val found = matches.collect()
    assertTrue(found.nonEmpty && found.forall(r => r.getAs[String]("name") == "Jon Smyth" && r.getAs[String]("LABEL") == "match"))
    // Each match refers to one of the indexed Smith variants through name_ref.
    assertTrue(found.map(_.getAs[String]("name_ref")).toSet.subsetOf(Set("John Smith", "Jon Smith", "John Smyth")))
    assertTrue(found.forall(r => r.getAs[Double]("CONFIDENCE_SCORE") >= 0.5))
    // noMatch is an Option, and it is filled because hasNoMatchConnection is true.
    assertEquals(Seq("Zoe Quill"), noMatch.get.select("name").collect().map(_.getString(0)).toSeq)
  }

  @Test
  def clusterStatsGivesServerVersion(): Unit = {
    val stats = client.execute(clusterStats()).await.result
    assertEquals(List("6.8.9"), stats.nodes.versions)
    assertEquals("es6-match", stats.clusterName)
  }

  @Test
  def taskCopiesOfTheWrapperShareOneClient(): Unit = {
    val wrapper = new SerializableHttpClient()
    // Two separate deserialized copies must return the very same client instance.
    assertSame(SerializationUtils.roundtrip(wrapper).getClient(), SerializationUtils.roundtrip(wrapper).getClient())
  }
}

package org.apache.spark.ml.linalg

/**
 * Helper living in the linalg package to create VectorUDT instances
 */
object VectorsUtil {

  /**
   * Invokes the VectorUDT constructor, making it accessible elsewhere
   *
   * @return a new VectorUDT object
   */
  def createVectorUDT() = new VectorUDT()

}

/*
 * Computes per-class precision, recall and F1, plus a label-weighted F1, from a Spark pair RDD
 * whose keys are predicted classes and whose values are true labels. getScores collects the counts
 * for each class into ScoreByClass objects, which derive their rates when constructed.
 * getWeightedF1Score and printScores then work on that list.
 */
package org.talend.dataquality.nlp.toolkit;

import java.util.ArrayList;
import java.util.List;

import org.apache.spark.api.java.JavaPairRDD;
import org.apache.spark.api.java.function.Function;

import scala.Tuple2;

/**
 * Helper functions to calculate the score of the test
 */
public class Score {
    public static List<ScoreByClass> getScores(JavaPairRDD<String, String> predictionLabelRDD) {
        List<ScoreByClass> scoreByClasses = new ArrayList<ScoreByClass>();

        // Classes come only from the distinct label values, so a class that appears only among
        // predictions gets no entry. collect brings the class list to the driver.
        final List<String> classes = predictionLabelRDD.values().distinct().collect();

        // Each class triggers three Spark count jobs over the RDD: one for pairs whose prediction
        // and label both equal the class, one for keys equal to it and one for values equal to it.
        for (final String cls : classes) {
          
          // True Positive : prediciton and label are equal and they both are the given class
          double truePositive = predictionLabelRDD.filter(new Function<Tuple2<String, String>, Boolean>() {
                private static final long serialVersionUID = 1L;

                @Override
                public Boolean call(Tuple2<String, String> v1) {
                  return v1._1().equals(cls) && v1._2().equals(cls);
                }
              }).count();
          
          // predicted True : prediction is the same as the given class
          double predictedTrue = predictionLabelRDD.keys().filter(new Function<String, Boolean>() {
                private static final long serialVersionUID = 1L;

                @Override
                public Boolean call(String v1) {
                  return v1.equals(cls);
                }
              }).count();
          
          // labeled True : labeled is the same as the given class
          double labelTrue = predictionLabelRDD.values().filter(new Function<String, Boolean>() {
                private static final long serialVersionUID = 1L;

                @Override
                public Boolean call(String v1) {
                  return v1.equals(cls);
                }
              }).count();
          
          ScoreByClass scoreByClass = new ScoreByClass(truePositive, predictedTrue, labelTrue, cls);
          
          scoreByClasses.add(scoreByClass);          
        }
        
        return scoreByClasses; 
    }   
    
    /**
     * Averages per-class F1 weighted by each class's number of labelled examples. With F1 0.8 over
     * 30 labels and 0.5 over 10, the result is (24 + 5) / 40 = 0.725; an empty list or a zero
     * total weight gives 0.
     */
    public static double getWeightedF1Score(List<ScoreByClass> scoreByClassList) {
      
      double weightSum = 0.0;
      double ponderation = 0.0;
      double score = 0.0;
      
      for( ScoreByClass scoreByClass : scoreByClassList ) {  
        weightSum += scoreByClass.getLabelTrue();
        ponderation += scoreByClass.getF1Score() * scoreByClass.getLabelTrue();         
      }
            
      if( Double.compare(weightSum, 0) != 0) {
        score = ponderation / weightSum;  
      }
      
      return score;    
    }
       
    /**
     * Scores the RDD per class and averages the results in a single call.
     */
    public static double getWeightedF1Score(JavaPairRDD<String, String> predictionLabelRDD) {     
        List<ScoreByClass> scoreByClassList = getScores(predictionLabelRDD);     
        return getWeightedF1Score(scoreByClassList);
    }
    
    
    
    public static void printScores(List<ScoreByClass> scores) {
        for ( ScoreByClass scoreByClass : scores ) {
          System.out.println("Class Name : " + scoreByClass.getClassName());
          // Counts are stored as doubles and cast to int only for display.
          System.out.println("True Positive : " + (int)scoreByClass.getTruePositive() + "\tPredicted True : " + (int)scoreByClass.getPredictedTrue() + "\tLabeled True : " + (int)scoreByClass.getLabelTrue() );
          System.out.println("Precision\t:\t" + scoreByClass.getPrecision() + "\nRecall\t\t:\t" + scoreByClass.getRecall() + "\nF1 Score\t:\t" + scoreByClass.getF1Score() + "\n" );

        }
                
        System.out.println("Global weighted F1 score : " + getWeightedF1Score(scores));    
    }
   
    public static class ScoreByClass {
        private double truePositive;
        private double predictedTrue;
        private double labelTrue;
        private double precision;
        private double recall;
        private double f1Score;
        private String className;
        
        /**
         * Precision is truePositive / predictedTrue and recall is truePositive / labelTrue, each
         * left at 0 when its denominator is 0; F1 is their harmonic mean, or 0 when both are 0.
         * For example, 6 true positives, 8 predicted and 12 labelled give precision 0.75, recall
         * 0.5 and F1 2 * 0.375 / 1.25 = 0.6.
         */
        public ScoreByClass(double truePositive, double predictedTrue, double labelTrue, String className) {
          this.truePositive = truePositive;
          this.predictedTrue = predictedTrue;
          this.labelTrue = labelTrue;
          this.className = className;          
          
          precision = 0.0;
          if( Double.compare(predictedTrue, 0.0) != 0) {
            precision = truePositive / predictedTrue;
          }
          recall = 0.0;
          if( Double.compare(labelTrue, 0.0) != 0) {
            recall = truePositive / labelTrue;
          }
          
          f1Score = 0.0;
          if( Double.compare(recall + precision, 0.0) != 0) {          
            f1Score = 2 * ( (recall * precision) / (recall + precision) );
          }
        }

        public double getF1Score() {
          return f1Score;
        }
        
        public double getLabelTrue() {
          return labelTrue;
        }

        public String getClassName() {
          return className;
        }

        public double getTruePositive() {
          return truePositive;
        }

        public double getPredictedTrue() {
          return predictedTrue;
        }

        public double getPrecision() {
          return precision;
        }

        public double getRecall() {
          return recall;
        }                
    }
}

/* Stand-in for the Outbrain SDK, which no registry here serves: the recommendation type an app
 * link may carry (type only). */
package com.outbrain.OBSDK.Entities;

/**
 * A recommendation.
 */
public interface OBRecommendation {
}

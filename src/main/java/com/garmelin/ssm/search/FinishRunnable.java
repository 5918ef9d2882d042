/*
 * When run, shuts the player activity down and then finishes it, in that order.
 */
package com.garmelin.ssm.search;

class FinishRunnable implements Runnable {
  final SearchSinglePlayerActivity activity;

  FinishRunnable(SearchSinglePlayerActivity activity)
  {
    this.activity = activity;
    
    
  }
  
  @Override
  public void run()
  {
    activity.shutdown();
    activity.finish();
  }
}

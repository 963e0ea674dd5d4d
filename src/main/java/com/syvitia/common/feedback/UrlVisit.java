/*
 * Mutable pair of a URL and the whole-second time at which LinkWebViewClient launched it, used to
 * skip quick repeat launches.
 */
package com.syvitia.common.feedback;

public class UrlVisit
{
  private long time;
  private String url;
  
  public UrlVisit() {}
  
  public long getTime()
  {
    return time;
  }
  
  public String getUrl()
  {
    return url;
  }
  
  public void setTime(long time)
  {
    this.time = time;
  }
  
  public void setUrl(String url)
  {
    this.url = url;
  }
}

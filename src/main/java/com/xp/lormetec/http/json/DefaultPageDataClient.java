/*
 * Loads LeastSubSortClient data from the default page URL and reads its cache as page 2.
 */
package com.xp.lormetec.http.json;

import com.xp.lormetec.http.HttpUrls;

public class DefaultPageDataClient extends LeastSubSortClient
{
  @Override
  protected String getRequestUrl()
  {
    return HttpUrls.getDefaultPageUrl();
  }

  @Override
  public void loadFromCache()
  {
    setPage(2);
    super.loadFromCache();
  }

}

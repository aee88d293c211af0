/*
 * Serves a text file from the web application's resources under /plugins/, Base64-encoded inside a
 * Results/contents tag. processRequest takes the filePath request parameter, getFileContent reads
 * the file line by line, encode converts the text and getResponseTag wraps it. Any exception is
 * printed and nothing is rendered.
 */
package com.jallelia.tasks.vfl;

import com.microstrategy.web.beans.MarkupOutput;
import com.microstrategy.web.tags.Tag;
import com.microstrategy.web.tags.TagsFactory;
import com.microstrategy.web.tasks.AbstractBaseTask;
import com.microstrategy.web.tasks.TaskParameterMetadata;
import com.microstrategy.web.tasks.TaskRequestContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.apache.commons.codec.binary.Base64;

public class JalleliaFileLoader extends AbstractBaseTask {

  private static final String PLUGINS_FOLDER = "/plugins/";

  private TaskParameterMetadata filePath = addParameterMetadata("filePath", "", true, "");
  
  public JalleliaFileLoader() {
    super("JalleliaFileLoader");
  }

  @Override
  public void processRequest(TaskRequestContext ctx, MarkupOutput out) {
    try {
      getResponseTag(encode(getFileContent(ctx.getRequestKeys().getValue(filePath.getName()), ctx))).render(out);
      
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public String encode(String contents)
  {
    // String.getBytes with no argument uses the platform default charset.
    return new String(Base64.encodeBase64(contents.getBytes()));
  }
  
  public String getFileContent(String relPath, TaskRequestContext ctx) throws IOException {
    StringBuffer buf;
    BufferedReader reader;
    String line = "";
    buf = new StringBuffer();
    // A path outside /plugins/ or with a ".." segment gets no stream, so the result is an empty
    // string.
    InputStream is = isPluginFile(relPath) ? ctx.getContainerServices().getResourceAsStream(relPath) : null;
    try {
        if (is != null) {
          reader = new BufferedReader(new InputStreamReader(is));
          while ((line = reader.readLine()) != null) {
            // Every line, including the last, gets "\n", so "\r\n" line endings come out as "\n".
            buf.append(line + "\n");
          }
        }
  
    } finally {
      try {
        is.close();
      } catch (Throwable ignore) {
      }
    }
    return buf.toString();
  }

  private boolean isPluginFile(String relPath) {
    // Splitting on both / and \ rejects "/plugins/a/../b" as well as "/plugins/a\..\b".
    return relPath.startsWith(PLUGINS_FOLDER) && !Arrays.asList(relPath.split("[/\\\\]")).contains("..");
  }

  public Tag getResponseTag(String contents) {
    Tag resultsTag = TagsFactory.getInstance().newTag("Results");
    resultsTag.addChild("contents").addTextChild(contents);
    return resultsTag;
  }
}

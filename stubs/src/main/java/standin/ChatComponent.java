// Stand-in for the server (not the real one): a chat component parsed from its JSON with Gson,
// which throws on malformed JSON. Each version's IChatBaseComponent is one of these.
package standin;

import com.google.gson.JsonParser;

public class ChatComponent
{
  final String text;

  protected ChatComponent(String json)
  {
    text = JsonParser.parseString(json).getAsJsonObject().get("text").getAsString();
  }
}

/*
 * Renders the last received intent, taken from DumpedIntent, into an HTML page under the app's
 * Data/ExplorerHBP folder. outputHTML checks for the template, then a background thread copies it
 * line by line to index.html, replacing the marker line with a table built by composeIntentDump.
 * The dump methods reuse two static StringBuffers, so they are synchronized to keep concurrent
 * page builds from mixing their text. Every value passes through escapeHtml before it enters the
 * table.
 */
package jp.co.elbelio.smsfv.aa.pm;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import jp.co.elbelio.smsfv.aa.nfx.pm.DumpedIntent;

/**
 * IntentViewer.<br>
 *
 */
public class IntentViewer {
    /** HTMLのある場所 */
    private static final String HTML = "/IntentViewer/contents/index.html";

    /** テンプレートファイルのある場所 */
    private static final String TEMPLATE = "/IntentViewer/contents/index.tmp";

    /** 置き換え対象の文字列 */
    private static final String TARGET = "<!-- ここに結果表示 -->";
    
    /** StringBuffer */
    private static final StringBuffer sb = new StringBuffer();
    
    /** StringBuffer */
    private static final StringBuffer values = new StringBuffer();
    
    
    /**
     * HTMLを作成.<br>
     * 
     * @param dataPath パス名
     */
    public static void outputHTML(final String dataPath) {
    	// テンプレートがない場合は何もしない
    	final File hTemplate = new File(dataPath, "Data/ExplorerHBP" + TEMPLATE);
        // Without the template nothing is written and no thread starts, so an existing index.html
        // stays as it was.
        if (!hTemplate.exists()) { return; }

        	Thread thread = new Thread() {
        		public void run() {
        			try {
                        // The FileWriter creates or truncates index.html before the template is
                        // opened. The nested finally blocks close the reader and then the writer
                        // even when reading fails, and any IOException is only printed.
                        BufferedWriter bw = new BufferedWriter(
                                new FileWriter(new File(dataPath, "Data/ExplorerHBP" + HTML)));
                        try {
                        BufferedReader br = new BufferedReader(new FileReader(hTemplate));
                        try {
                        String line;
                        while ((line = br.readLine()) != null) {
                            // The whole line ending with the marker is replaced, so any text
                            // before the marker on that line is dropped.
                            if (line.endsWith(TARGET)) {
                                bw.write(composeIntentDump());
                            } else {
                                bw.write(line);
                            }
                            bw.newLine();
                        }
                        bw.flush();
                        } finally {
                        // ファイルを閉じる
                        br.close();
                        }
                        } finally {
                        bw.close();
                        }
        			} catch (final IOException e) {
        				e.printStackTrace();
        			}
        		}
        	};
        	
        	thread.start();
    }

    /**
     * IntentのダンプからHTMLを生成して返す.<br>
     * @return HTML
     */
    private static synchronized String composeIntentDump() {
        DumpedIntent info = DumpedIntent.getInstance();
        // Clearing the shared buffer first keeps text from an earlier call out of this result.
        sb.setLength(0);
        // A null action selects a fixed message in place of the table.
        if (info.getAction() != null) {
            sb.append("<table border=\"1\"><tbody>")
              .append(composeLine("action", info.getAction()))
              .append(composeLine("category", info.getCategory()))
              .append(composeLine("flag", info.getFlag()))
              .append(composeLine("type", info.getType()))
              .append(composeLine("component", info.getComponent()))
              .append(composeLine("data", info.getData()));
            values.setLength(0);
            // Extras are joined with commas; for example, [a, b] gives "a,b", and an empty list
            // gives an empty cell.
            for (String value: info.getExtras()) {
                if (values.length() > 0) {
                    values.append(",");
                }
                values.append(value);
            }
            sb.append(composeLine("extras", values.toString())).append("</tbody></table>");
        } else {
        	sb.append("他アプリから起動されていないか、他アプリから情報が渡されませんでした。");
        }
        return sb.toString();
    }
    

    private static synchronized String composeLine(final String column, final String value) {
        // Only the value is escaped, since the column names passed in here are fixed literals.
        return "<tr><td>" + column + "</td><td>" + escapeHtml(value) + "</td></tr>";
    }

    /**
     * HTMLの特殊文字をエスケープする.<br>
     * @param value 文字列
     * @return エスケープ後の文字列（nullの場合は"null"）
     */
    private static String escapeHtml(final String value) {
        if (value == null) {
            return "null";
        }
        // "&" is replaced first so that the entities added later are not escaped again. For
        // example, "<" becomes "&lt;", not "&amp;lt;".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

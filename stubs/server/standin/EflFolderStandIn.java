// Stand-in for the e-Delivery folder pages (webnotarius.properties, efl_folder_path): a plain page
// listing one file, and the file it links to.
package standin;

import java.nio.charset.StandardCharsets;

import standin.StandInServer.Service;

final class EflFolderStandIn {

    static final String FILE_TEXT = "e-Delivery statement\n";

    private EflFolderStandIn() {
    }

    static void register(StandInServer s) {
        s.route(Service.WEBNOTARIUS, "/efl/folder", exchange -> StandInServer.reply(exchange, 200,
                "text/html; charset=utf-8", "<html><body><h1>Folder</h1>"
                        + "<a id=\"file\" href=\"/efl/files/statement.txt\" download>statement.txt</a>"
                        + "</body></html>"));
        s.route(Service.WEBNOTARIUS, "/efl/files/", exchange -> StandInServer.reply(exchange, 200,
                "text/plain", FILE_TEXT.getBytes(StandardCharsets.UTF_8)));
    }
}

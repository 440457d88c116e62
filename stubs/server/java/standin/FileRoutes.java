// Stand-in server (see Server.java): the file server (Constant.FilesServerUrl). Downloads serve
// seeded files (data/files/) and uploads; uploads keep every multipart file part.
package standin;

import java.util.ArrayList;
import java.util.List;

import static standin.Routes.map;
import static standin.Routes.path;
import static standin.Routes.route;

final class FileRoutes {

    static void register() {
        // FilesServerUrl?operate=GET&request_content=download&file_name=..&width=.. -> the bytes
        route("download", (req, st) -> file(st, req.str("file_name")));

        // FilesServerUrl?operate=POST&request_content=upload&type=.. with multipart "file" parts
        route("upload", (req, st) -> {
            if (req.files.isEmpty()) {
                throw Reply.fail("没有上传文件");
            }
            List<Object> names = new ArrayList<>();
            for (Req.Part p : req.files) {
                names.add(st.saveUpload(p.fileName, p.bytes));
            }
            return map("fileNames", names);
        });

        // Plain links such as the app version's downUrl: <base>/files/<name>
        path("/files/", (req, st) -> file(st, req.pathId()));
    }

    private static Reply file(State st, String name) throws Exception {
        byte[] bytes = st.file(name);
        if (bytes == null) {
            return Reply.notFound();
        }
        String n = name.toLowerCase();
        String type = n.endsWith(".png") ? "image/png"
                : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".gif") ? "image/gif"
                : n.endsWith(".apk") ? "application/vnd.android.package-archive"
                : n.endsWith(".amr") ? "audio/amr"
                : "application/octet-stream";
        return Reply.bytes(bytes, type);
    }
}

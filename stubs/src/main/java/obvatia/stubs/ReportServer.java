package obvatia.stubs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

/**
 * Stand-in for the report server, which renders the report templates (.rpt) of a report request and
 * can't be had here. It renders the request itself (report file, parameters and the lines the caller
 * gives, such as the invoice info and the report run's parameter rows) as a one-page PDF.
 */
public final class ReportServer {
	private static final int MAX_LINES = 55;

	private ReportServer() {
	}

	/** The server answers when it can write into the folder. */
	public static boolean ping(File folder) {
		if (folder == null || !folder.isDirectory()) {
			return false;
		}
		try {
			File probe = File.createTempFile("ping", ".tmp", folder);
			return probe.delete();
		} catch (IOException e) {
			return false;
		}
	}

	public static void render(String reportFile, Map<String, String> parameters, List<String> lines, File out)
			throws IOException {
		List<String> text = new ArrayList<String>();
		text.add("Report " + reportFile);
		for (Map.Entry<String, String> parameter : parameters.entrySet()) {
			text.add(parameter.getKey() + " = " + parameter.getValue());
		}
		text.addAll(lines);
		try (PDDocument document = new PDDocument()) {
			PDPage page = new PDPage(PDRectangle.A4);
			document.addPage(page);
			try (PDPageContentStream content = new PDPageContentStream(document, page)) {
				content.beginText();
				content.setFont(PDType1Font.HELVETICA, 10);
				content.setLeading(14);
				content.newLineAtOffset(50, page.getMediaBox().getHeight() - 50);
				for (int i = 0; i < text.size() && i < MAX_LINES; i++) {
					content.showText(printable(text.get(i)));
					content.newLine();
				}
				content.endText();
			}
			document.save(out);
		}
	}

	/** Spools a print for the printer as a file in the spool folder and returns it. */
	public static File print(String reportFile, Map<String, String> parameters, List<String> lines, String printerName,
			File spoolFolder) throws IOException {
		String printer = printerName == null || printerName.trim().isEmpty() ? "default" : printerName;
		File spool = File.createTempFile(printer.replaceAll("[^A-Za-z0-9]", "_") + "_", ".pdf", spoolFolder);
		List<String> all = new ArrayList<String>();
		all.add("Printer " + printer);
		all.addAll(lines);
		render(reportFile, parameters, all, spool);
		return spool;
	}

	private static String printable(String line) {
		StringBuilder sb = new StringBuilder();
		for (char c : line.toCharArray()) {
			sb.append(c >= 32 && c < 127 ? c : '?');
		}
		return sb.toString();
	}
}

/*
 * Renders a potager's yearly planning as an A4 PDF on a background thread, then hands the file to
 * a mail app or a PDF viewer. buildPdf stores the mail flag and starts a thread on run, which
 * writes the file into the app's private files directory. run lays out a two-column table of
 * twelve month cells, each holding a grid of the potager filled from the planifs map by square
 * code, and ends by firing an intent with a FileProvider URI. run computes squareSize before any
 * grid is built, and buildPotagerImage relies on that order.
 */
package fr.ralmezo.monpotager.view.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.LineSeparator;

import fr.ralmezo.monpotager.R;
import fr.ralmezo.monpotager.data.Planification;
import fr.ralmezo.monpotager.data.Potager;
import fr.ralmezo.monpotager.data.Vegetable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

/**
 * Class to build pdf file
 */
public class PdfBuilder implements Runnable {


    private Context context;

    /**
     * Planifications keyed by the six-digit code of CoordinatesUtil.buildCoordinate: two digits
     * each for x, y and month.
     */
    private HashMap<String, Planification> planifs;

    private final float PAGE_MARGIN = 20f;
    private final BaseColor GREEN_COLOR = new BaseColor(160, 206, 0);
    /**
     * Side of one potager square in PDF points; set in run and read by buildPotagerImage.
     */
    private float squareSize;

    private Potager potager;
    /**
     * Set by buildPdf and read by run on the worker thread to choose mail or viewer.
     */
    private boolean mail;

	/**
	 * Builds a PdfBuilder
     * @param context the context
     * @param planifs the current plannifs
     * @param potager the current potager
     */
    public PdfBuilder(final Context context, final HashMap<String, Planification> planifs, final Potager potager) {
		// The map and potager are kept by reference and read later by run on another thread.
		this.context = context;
		this.planifs = planifs;
		this.potager = potager;
    }

    /**
     * Build the pdf file then show it
     * @param mail if true, the file is sent as a mail attachment, shown in a pdf reader otherwise
     */
    public void buildPdf(final boolean mail) {
        // Stored before the thread starts so that run sees the chosen target.
        this.mail = mail;
        // The caller returns at once; exceptions rethrown by run surface on this new thread, not
        // in the caller.
        new Thread(this).start();
    }

    @Override
    public void run() {

        try {
            // create a File object for the output file
            File outputFile = new File(context.getFilesDir(), getFileName(potager));

            // create a new document
            Document document = setupDocument(potager);

            // add potagers
            PdfPTable table = new PdfPTable(2);
            // Locking the width to the A4 width minus both margins makes the two columns share it
            // evenly.
            table.setTotalWidth(PageSize.A4.getWidth() - PAGE_MARGIN * 2);
            table.setLockedWidth(true);
            // The longer potager side sets the square size so the grid fits a half-width cell.
            // Example: 595 A4 width minus 40 gives 555, half is 277.5, minus 20 is 257.5; a 5 by 4
            // potager uses max 5, so each square is 51.5 points.
            squareSize = (table.getTotalWidth() / 2 - PAGE_MARGIN)
                                / Math.max(potager.getX(), potager.getY());

            // Twelve cells fill the two-column table as six rows. i is the zero-based index into
            // the month names, while month is the one-based value used in square codes.
            for (int i=0; i<12; i++) {
                PdfPCell paragraphCell = new PdfPCell();
                paragraphCell.addElement(buildMonthTitle(i));
                int month = i + 1;
                paragraphCell.addElement(buildPotagerImage(month));
                paragraphCell.setBorder(Rectangle.NO_BORDER);
                paragraphCell.setIndent(5);
                table.addCell(paragraphCell);
            }

            // Closing finishes writing the file before another app is asked to open it.
            document.add(table);
            document.close();
            // the file stays private: the reader or mail app gets it through the FileProvider
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", outputFile);
            // Both branches share the same URI; if no app can handle the intent, the
            // ActivityNotFoundException is caught and the export ends without a message.
            if (mail) {
                // start an email app
                Intent emailIntent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.mail_export_title));
                emailIntent.putExtra(Intent.EXTRA_TEXT, String.format(context.getResources().getString(R.string.mail_export_text),
                        potager.getName(), potager.getYear()));
                emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
                emailIntent.setType("application/pdf");
                // NEW_TASK lets the chooser start from a context that may not be an activity, and
                // the read grant lets the mail app read the private file through the URI.
                emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(emailIntent, "Send mail"));
            } else {
                // start a pdf reader
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/pdf");
                // NO_HISTORY keeps the viewer out of the back stack; the read grant opens the
                // private file to it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Intent intentChooser = Intent.createChooser(intent, "Open File");
                context.startActivity(intentChooser);
            }
        } catch (IOException e) {
            // Checked failures are rethrown unchecked, on the worker thread.
            throw new RuntimeException("Error generating file", e);
        } catch (DocumentException e) {
            throw new RuntimeException("Error generating file", e);
        } catch (ActivityNotFoundException e) {
            // pdf reader not found
        }

    }

    private String getFileName(Potager potager) {
        // Path separators in the name become underscores so the name stays one file in the files
        // directory: "Nord/Sud" gives "Nord_Sud-<year>.pdf".
        return potager.getName().replace(File.separatorChar, '_')+"-"+potager.getYear()+".pdf";
    }

    private Document setupDocument(Potager potager) throws DocumentException, FileNotFoundException {
        // Margins are left, right, top, bottom, with a smaller top margin.
        Document document = new Document(PageSize.A4, PAGE_MARGIN, PAGE_MARGIN, 10, PAGE_MARGIN);

        // openFileOutput writes into the files directory under the same name that run's File
        // object uses, so the FileProvider URI points at this output.
        PdfWriter.getInstance(document, context.openFileOutput(
                getFileName(potager), Context.MODE_PRIVATE));
        // The document must be open before the title here and run's table are added.
        document.open();

        // title
        Paragraph p = new Paragraph(String.format(context
                .getResources().getString(R.string.pdf_plannification_title),
                potager.getName()),
                new Font(Font.FontFamily.HELVETICA, 20,
                        Font.BOLD));
        p.setSpacingAfter(10);
        p.setAlignment(Element.ALIGN_CENTER);
        document.add(p);
        return document;
    }

    /**
     * month is a zero-based index into calendar_months, unlike the one-based month of
     * buildPotagerImage.
     */
    private Paragraph buildMonthTitle(int month) {

        String title = context.getResources()
                .getStringArray(R.array.calendar_months)[month];
        Paragraph monthTitle = new Paragraph(title,
                new Font(Font.FontFamily.HELVETICA, 14,
                        Font.BOLD));
        LineSeparator separator = new LineSeparator();
        separator.setOffset(-5); // Add offset
        separator.setLineColor(GREEN_COLOR);
        separator.setLineWidth(2);
        monthTitle.add(separator);

        return monthTitle;
    }

    /**
     * Builds one month's grid with one column per x. Cells are added with y outer and x inner, so
     * each potager.getX() cells wrap into a new row. A total width of squareSize times getX plus a
     * fixed height of squareSize makes each cell square. x and y start at 1 to match
     * CoordinatesUtil codes.
     */
    private PdfPTable buildPotagerImage(final int month) throws IOException, BadElementException {
        PdfPTable table = new PdfPTable(potager.getX());
        table.setTotalWidth(squareSize*potager.getX());
        table.setLockedWidth(true);
        table.setSpacingBefore(10);
        table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
        table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);

        for (int y = 1; y <= potager.getY(); y++) {
            for (int x = 1; x <= potager.getX(); x++) {
                PdfPCell squareCell = new PdfPCell();
                squareCell.setBorderColor(BaseColor.LIGHT_GRAY);
                squareCell.setFixedHeight(squareSize);
                squareCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                squareCell.setPadding(0);
                // title
                Planification planif = planifs.get(
                        CoordinatesUtil.buildCoordinate(x, y, month));
                // A square with no planification that month stays blank, with only its gray
                // border.
                if (planif != null) {
                    Paragraph title = new Paragraph(planif.getVegetable().getName(),
                            new Font(Font.FontFamily.HELVETICA, 6,
                                    Font.NORMAL));
                    title.setAlignment(Element.ALIGN_CENTER);
                    squareCell.addElement(title);
                    // image
                    Image image = drawableToImage(planif.getVegetable());
                    // When the image conversion fails, only the vegetable name is shown.
                    if (image != null) {
                        image.setAlignment(Element.ALIGN_CENTER);
                        squareCell.addElement(image);
                    }
                }
                table.addCell(squareCell);
            }
        }
        return table;
    }


    /**
     * Asks the vegetable for a bitmap, passing 100, encodes it as PNG (PNG ignores the quality
     * argument) and wraps the bytes in an iText Image. Any exception, including one from a null
     * bitmap, returns null.
     */
    private Image drawableToImage(Vegetable vegetable) {
        Bitmap bmp = vegetable.getBitmapImage(context, 100);
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 70, stream);
            return Image.getInstance(stream.toByteArray());
        } catch (Exception e) {
            return null;
        }
    }


}

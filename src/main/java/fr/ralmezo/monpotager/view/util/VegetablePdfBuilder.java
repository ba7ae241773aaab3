/*
 * Exports one vegetable's sheet as an A4 PDF on a background thread and hands it to a mail app or
 * a PDF viewer through a FileProvider URI. In order, run writes the name, the family with an
 * underline, an image-and-description table, a row of duration, exposure, width and height, then a
 * seed calendar and a harvest calendar. Each calendar is followed by its instructions only when
 * AppUtils.isEnglish is false. The image helpers return null on failure so the page can still be
 * built. buildPdf sets the mail flag before starting the thread that reads it.
 */
package fr.ralmezo.monpotager.view.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.content.FileProvider;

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
import fr.ralmezo.monpotager.data.Vegetable;
import fr.ralmezo.monpotager.data.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

/**
 * Class to build pdf file
 */
public class VegetablePdfBuilder implements Runnable {

    /**
     * Mode keys for buildCalendar; a mode matching neither leaves every square uncolored.
     */
    private static final String MODE_SEED = "SEED";
    private static final String MODE_HARVEST = "HARVEST";

    /**
     * Used for files, resources and starting activities, from the worker thread.
     */
    private Context context;

    private Vegetable vegetable;

    private final float PAGE_MARGIN = 20f;
    private final BaseColor GREEN_COLOR = new BaseColor(160, 206, 0);

    /**
     * Written by buildPdf and read in run to choose the mail or viewer branch.
     */
    private boolean mail;

	/**
	 * Builds a VegetablePdfBuilder
     * @param context the context
     * @param vegetable the vegetable to export
     */
    public VegetablePdfBuilder(final Context context, final Vegetable vegetable) {
		this.context = context;
		// Kept by reference and read later by run on another thread.
		this.vegetable = vegetable;
    }

    /**
     * Build the pdf file then show it
     * @param mail if true, the file is sent as a mail attachment, shown in a pdf reader otherwise
     */
    public void buildPdf(final boolean mail) {
        // Set before the thread starts so run reads the chosen target.
        this.mail = mail;
        // The caller returns at once; exceptions rethrown by run surface on this thread.
        new Thread(this).start();
    }

    @Override
    public void run() {

        try {
            // create a File object for the output file
            File outputFile = new File(context.getFilesDir(), getFileName(vegetable));

            // create a new document
            Document document = new Document(PageSize.A4, PAGE_MARGIN, PAGE_MARGIN, 10, PAGE_MARGIN);

            // openFileOutput writes into the files directory under the same name as outputFile, so
            // the URI built later points at this output.
            PdfWriter.getInstance(document, context.openFileOutput(
                    getFileName(vegetable), Context.MODE_PRIVATE));
            // The document must be open before any paragraph or table is added.
            document.open();

            // title
            document.add(new Paragraph(vegetable.getName(),
                    new Font(Font.FontFamily.HELVETICA, 16,
                            Font.BOLD)));
            // subtitle
            document.add(buildVegetableSubTitle(vegetable));
            // vegetable description
            PdfPTable tableDescription = new PdfPTable(2);
            tableDescription.setTotalWidth(PageSize.A4.getWidth() - PAGE_MARGIN * 2);
            tableDescription.setLockedWidth(true);
            // Image gets 3 parts and description 7 parts of the locked width: 555 points split
            // into 166.5 and 388.5.
            tableDescription.setWidths(new float[] {3, 7});
            // image
            Image image = buildVegetableImage(vegetable);
            // A null image still adds an empty cell, so the description stays in the second
            // column.
            PdfPCell cellImage = image == null ? new PdfPCell() : new PdfPCell(image);
            cellImage.setBorder(Rectangle.NO_BORDER);
            cellImage.setPadding(5);
            tableDescription.addCell(cellImage);
            // description
            PdfPCell cellText = new PdfPCell(new Paragraph(vegetable.getDesc()));
            cellText.setBorder(Rectangle.NO_BORDER);
            cellText.setPadding(5);
            tableDescription.addCell(cellText);

            document.add(tableDescription);

            // vegetable detail
            document.add(buildVegetableDetailTable(vegetable));

            // seeding
            Paragraph seedTitle = new Paragraph(context.getResources()
                    .getString(R.string.vegetable_tab_seeds),
                    new Font(Font.FontFamily.HELVETICA, 14,
                            Font.BOLD));
            // Width 1 here, against 2 under the family subtitle.
            seedTitle.add(buildSeparator(1));
            seedTitle.setSpacingBefore(10);
            document.add(seedTitle);
            document.add(buildCalendar(MODE_SEED));
            // Seeding instructions are printed only when AppUtils.isEnglish returns false; the
            // harvest block below follows the same rule.
            if (!AppUtils.isEnglish()) {
                document.add(new Paragraph(vegetable.getSeedInstructions()));
            }

            // harvest
            Paragraph harvestTitle = new Paragraph(context.getResources()
                    .getString(R.string.vegetable_tab_harvest),
                    new Font(Font.FontFamily.HELVETICA, 14,
                            Font.BOLD));
            harvestTitle.add(buildSeparator(1));
            harvestTitle.setSpacingBefore(10);
            document.add(harvestTitle);
            document.add(buildCalendar(MODE_HARVEST));
            if (!AppUtils.isEnglish()) {
                document.add(new Paragraph(vegetable.getHarvestInstructions()));
            }


            // Closing finishes the file before another app is asked to open it.
            document.close();
            // the file stays private: the reader or mail app gets it through the FileProvider
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", outputFile);
            // If no app can handle the intent, the ActivityNotFoundException is caught and the
            // export ends without a message.
            if (mail) {
                // start an email app
                Intent emailIntent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.mail_export_title));
                emailIntent.putExtra(Intent.EXTRA_TEXT, String.format(context.getResources().getString(R.string.mail_export_text),
                        vegetable.getName(), Calendar.getInstance().get(Calendar.YEAR)));
                emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
                emailIntent.setType("application/pdf");
                // NEW_TASK lets the chooser start from a context that may not be an activity; the
                // read grant lets the mail app read the private file.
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

    private String getFileName(Vegetable vegetable) {
        // Path separators become underscores and no year is added, so exporting the same vegetable
        // again rewrites the same private file.
        return vegetable.getName().replace(File.separatorChar, '_')+".pdf";
    }

    private Paragraph buildVegetableSubTitle(Vegetable vegetable) {
        Paragraph p = new Paragraph(vegetable.getFamily(), new Font(Font.FontFamily.HELVETICA, 13,
                Font.ITALIC));
        // The thicker separator, width 2, underlines the family name.
        p.add(buildSeparator(2));
        p.setSpacingAfter(10);
        return p;
    }

    /**
     * Shared underline for the subtitle and section titles, drawn in GREEN_COLOR; the negative
     * offset puts it 5 points below the baseline.
     */
    private LineSeparator buildSeparator(float lineWidth) {
        LineSeparator separator = new LineSeparator();
        separator.setOffset(-5); // Add offset
        separator.setLineColor(GREEN_COLOR);
        separator.setLineWidth(lineWidth);
        return separator;
    }

    /**
     * Four icon and text pairs across eight columns, icon columns weighted 10 and text columns 30.
     * Of the 555-point width (160 parts), each icon column gets 34.6875 points and each text
     * column 104.0625.
     */
    private PdfPTable buildVegetableDetailTable(Vegetable vegetable) throws DocumentException {
        PdfPTable table = new PdfPTable(8);
        table.setTotalWidth(PageSize.A4.getWidth() - PAGE_MARGIN * 2);
        table.setLockedWidth(true);
        table.setWidths(new float[] {10, 30, 10, 30, 10, 30, 10, 30});
        // duration
        int duration_icon = context.getResources().getIdentifier("ic_duration",
                "drawable", context.getPackageName());
        PdfPCell cellIcon = new PdfPCell(getImageFromResource(duration_icon));
        cellIcon.setBorder(Rectangle.NO_BORDER);
        cellIcon.setPadding(5);
        table.addCell(cellIcon);
        // getQuantityString picks the plural form from the duration and also formats the same
        // number into the text.
        PdfPCell cellText =  new PdfPCell(new Paragraph(context.getResources()
                .getQuantityString(R.plurals.vegetable_duration_month,
                        vegetable.getDuration(),
                        vegetable.getDuration())));
        cellText.setBorder(Rectangle.NO_BORDER);
        cellText.setPadding(5);
        table.addCell(cellText);
        // exposure
        int exposure_icon = context.getResources().getIdentifier("ic_exposure_"+vegetable.getExposure(),
                "drawable", context.getPackageName());
        cellIcon = new PdfPCell(getImageFromResource(exposure_icon));
        cellIcon.setBorder(Rectangle.NO_BORDER);
        cellIcon.setPadding(5);
        table.addCell(cellIcon);
        cellText = new PdfPCell(new Paragraph(context.getResources()
                .getStringArray(R.array.vegetable_exposures)[vegetable.getExposure()-1]));
        cellText.setBorder(Rectangle.NO_BORDER);
        cellText.setPadding(5);
        table.addCell(cellText);
        // width
        int width_icon = context.getResources().getIdentifier("ic_width",
                "drawable", context.getPackageName());
        cellIcon = new PdfPCell(getImageFromResource(width_icon));
        cellIcon.setBorder(Rectangle.NO_BORDER);
        cellIcon.setPadding(5);
        table.addCell(cellIcon);
        cellText = new PdfPCell(new Paragraph(context.getResources()
                .getQuantityString(R.plurals.vegetable_size_unit_cm,
                        vegetable.getWidth(),
                        vegetable.getWidth())));
        cellText.setBorder(Rectangle.NO_BORDER);
        cellText.setPadding(5);
        table.addCell(cellText);
        // height
        int height_icon = context.getResources().getIdentifier("ic_height",
                "drawable", context.getPackageName());
        cellIcon = new PdfPCell(getImageFromResource(height_icon));
        cellIcon.setBorder(Rectangle.NO_BORDER);
        cellIcon.setPadding(5);
        table.addCell(cellIcon);
        cellText = new PdfPCell(new Paragraph(context.getResources()
                .getQuantityString(R.plurals.vegetable_size_unit_cm,
                        vegetable.getHeight(),
                        vegetable.getHeight())));
        cellText.setBorder(Rectangle.NO_BORDER);
        cellText.setPadding(5);
        table.addCell(cellText);

        return table;
    }

    /**
     * Builds a header row of twelve short month names, then a row of twelve squares colored by
     * mode. The vegetable's month checks take one-based months, hence i + 1.
     */
    private PdfPTable buildCalendar(final String mode) {

        PdfPTable table = new PdfPTable(12);
        table.setSpacingBefore(10);
        table.setTotalWidth(PageSize.A4.getWidth() - PAGE_MARGIN * 2);

        // months
        for (int i=0; i<12; i++) {
            PdfPCell monthCell = new PdfPCell(new Paragraph(context.getResources()
                    .getStringArray(R.array.calendar_months_short)[i]));
            monthCell.setBorderColor(BaseColor.LIGHT_GRAY);
            monthCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(monthCell);
        }

        // possibilities
        for (int i=0; i<12; i++) {
            PdfPCell squareCell = new PdfPCell();
            squareCell.setBorderColor(BaseColor.LIGHT_GRAY);
            squareCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            squareCell.setPadding(0);
            squareCell.setFixedHeight(20);
            // In seed mode, green takes priority over blue because of the else-if, and orange is
            // set last so it overrides both. For example, a month where isSeedPossible and
            // isPlantPossible are both true shows orange.
            if (mode.equals(MODE_SEED)) {
                if (vegetable.isSeedPossible(i + 1)) {
                    squareCell.setBackgroundColor(BaseColor.GREEN);
                } else if (vegetable.isProtectedSeedPossible(i + 1)) {
                    squareCell.setBackgroundColor(BaseColor.BLUE);
                }
                if (vegetable.isPlantPossible(i + 1)) {
                    squareCell.setBackgroundColor(BaseColor.ORANGE);
                }
            } else if (mode.equals(MODE_HARVEST)) {
                // In harvest mode, only harvest months are colored, in red.
                if (vegetable.isHarvestPossible(i + 1)) {
                    squareCell.setBackgroundColor(BaseColor.RED);
                }
            }
            table.addCell(squareCell);
        }

        return table;
    }

    /**
     * Decodes a raw resource into a bitmap, closes the stream, re-encodes it as PNG and scales the
     * iText image to fit a 25 by 25 point box, keeping its aspect ratio. Any exception returns
     * null.
     */
    private Image getImageFromResource(final int resourceId) {
        InputStream input = context.getResources().openRawResource(resourceId);
        Bitmap bmp = BitmapFactory.decodeStream(input);
        try {
            input.close();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 70, stream);
            Image img = Image.getInstance(stream.toByteArray());
            img.scaleToFit(25, 25);
            return img;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Same conversion as the icons, but asks the vegetable for its bitmap with 150 and applies no
     * scaling; any exception, such as a null bitmap, returns null.
     */
    private Image buildVegetableImage(Vegetable vegetable) {
        Bitmap bmp = vegetable.getBitmapImage(context, 150);
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 70, stream);
            return Image.getInstance(stream.toByteArray());
        } catch (Exception e) {
            return null;
        }
    }


}

/*
 * Every action takes the same path: it asks for a target when it needs one, then hands a small
 * Accion to ejecutar, which runs it at once on the calling thread and shows either its message or
 * the error in a dialog on the panel's frame. Reports always come from the implementing class's
 * getPrint through getPrintFX, which runs it on the JavaFX thread and waits for the result. Excel
 * goes through getExcel, and the picture comes from the chart of getInterfaz.
 */
package jalralio.seventase.reportes;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.concurrent.FutureTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;

import javax.activation.DataHandler;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

import jalralio.selemento.PanelElement;
import jalralio.smodulos.controller.EstadisticaController.Data;
import jalralio.sutil.fx.chart.ChartEngine;
import jalralio.sutil.fx.util.Enumerators.Modo;

/**
 * The report actions of a statistics panel: Excel, PDF file, PDF viewer, print, e-mail and the
 * chart as a picture. Files are chosen on the panel's main frame; the mail goes through the SMTP
 * server that the system properties mail.smtp.host, mail.smtp.port and mail.from name.
 */
public interface ReportBuilder {

    File getExcel(File destino);

    JasperPrint getPrint(ArrayList<Data> datos, Modo modo);

    JasperPrint getPrint();

    PanelElement getElement();

    InterfazFX getInterfaz();

    default void buildExcel() {
        File archivo = elegirArchivo("xls");
        if (archivo != null) {
            // getExcel runs only after the user approved a file name, and the file it returns is
            // what the message shows.
            ejecutar(() -> "Se creó el archivo " + getExcel(archivo));
        }
    }

    default void buildPDF() {
        File archivo = elegirArchivo("pdf");
        if (archivo != null) {
            ejecutar(() -> {
                JasperExportManager.exportReportToPdfFile(getPrintFX(), archivo.getPath());
                return "Se creó el archivo " + archivo;
            });
        }
    }

    default void showPDF() {
        ejecutar(() -> {
            // false keeps the JVM running when the viewer window closes; returning null skips the
            // done message, since the window itself is the result.
            JasperViewer.viewReport(getPrintFX(), false);
            return null;
        });
    }

    default void executePrint() {
        // true shows the print dialog; printReport returns false when the user cancels it, and
        // then no message appears.
        ejecutar(() -> JasperPrintManager.printReport(getPrintFX(), true) ? "El reporte se envió a la impresora." : null);
    }

    /** Asks for the address and sends the report to it as a PDF attachment. */
    default void executeEmail() {
        String correo = JOptionPane.showInputDialog(getFrame(), "Correo electrónico al que se enviará el reporte:");
        // Cancelling the dialog gives null and a blank entry is ignored, so in both cases nothing
        // is built or sent.
        if (correo == null || correo.isBlank()) {
            return;
        }
        ejecutar(() -> {
            // The session takes its mail.* settings from the system properties.
            MimeMessage mensaje = new MimeMessage(Session.getInstance(System.getProperties()));
            // With no argument, setFrom takes the sender from the session's mail.from property.
            mensaje.setFrom();
            // The address is trimmed; setRecipients with a String parses it as an address list, so
            // comma-separated addresses all receive the mail.
            mensaje.setRecipients(Message.RecipientType.TO, correo.trim());
            mensaje.setSubject("Reporte de estadísticas");
            MimeBodyPart adjunto = new MimeBodyPart();
            // The PDF is built in memory and attached as the only part, named reporte.pdf; the
            // message has no text body.
            adjunto.setDataHandler(new DataHandler(new ByteArrayDataSource(JasperExportManager.exportReportToPdf(getPrintFX()), "application/pdf")));
            adjunto.setFileName("reporte.pdf");
            mensaje.setContent(new MimeMultipart(adjunto));
            Transport.send(mensaje);
            return "El reporte se envió a " + correo.trim();
        });
    }

    default void buildPicture() {
        File archivo = elegirArchivo("png");
        if (archivo != null) {
            ejecutar(() -> {
                Platform.runLater(getInterfaz()::selectChart);
                // REPLACE_EXISTING overwrites a file of that name, which the save dialog let the
                // user choose.
                Files.copy(ChartEngine.getInputStream(getInterfaz().getChart()), archivo.toPath(), StandardCopyOption.REPLACE_EXISTING);
                return "Se creó el archivo " + archivo;
            });
        }
    }

    /** A report action; it returns the message that tells the user it is done, or null. */
    interface Accion {

        /**
         * Unlike Supplier, this allows checked exceptions, so JavaMail, JasperReports and file
         * calls can throw straight through to ejecutar.
         */
        String ejecutar() throws Exception;
    }

    private void ejecutar(Accion accion) {
        try {
            // Runs synchronously on the thread that started the action.
            String mensaje = accion.ejecutar();
            if (mensaje != null) {
                JOptionPane.showMessageDialog(getFrame(), mensaje);
            }
        } catch (Exception ex) {
            // Any failure is logged with its stack trace and shown with its message; none reaches
            // the caller.
            Logger.getLogger(ReportBuilder.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(getFrame(), "No se pudo completar la acción: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    // The print is built on the JavaFX thread, because it takes the chart's picture and changes the view.
    private JasperPrint getPrintFX() throws Exception {
        // getPrint runs inside the task, so anything it throws comes back from get wrapped in
        // ExecutionException and ends in ejecutar's error dialog.
        FutureTask<JasperPrint> print = new FutureTask<>(this::getPrint);
        Platform.runLater(print);
        // get blocks until the JavaFX thread has run the task; called from the JavaFX thread
        // itself it would wait forever, since the task sits in that same thread's queue.
        JasperPrint resultado = print.get();
        // getPrint signals a mode without a report by returning null, which becomes an error
        // dialog instead of a null print.
        if (resultado == null) {
            throw new IllegalStateException("no hay reporte para este modo.");
        }
        return resultado;
    }

    private File elegirArchivo(String extension) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new FileNameExtensionFilter(extension.toUpperCase(), extension));
        // Cancel or closing the dialog gives null, and callers then do nothing.
        if (chooser.showSaveDialog(getFrame()) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File archivo = chooser.getSelectedFile();
        // The extension is added only when missing: ventas becomes ventas.xls, while ventas.xls is
        // kept as it is.
        return archivo.getName().endsWith("." + extension) ? archivo : new File(archivo.getPath() + "." + extension);
    }

    private JFrame getFrame() {
        return getElement().getMainFrame();
    }
}

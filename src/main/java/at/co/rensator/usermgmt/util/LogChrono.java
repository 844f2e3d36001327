package at.co.rensator.usermgmt.util;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class LogChrono {
	
	private static final String EMPTY_VALUE = "";
	
    protected static final String LINE_SEP = System.getProperty("line.separator");
	
	// events special : startTime et les different TAB
	private static final Event TAB = new LogChrono("TAB").new Event(EMPTY_VALUE);
		
	// Déclaration des constantes du format
	protected static final Format PROD_FORMAT = new LogChrono("SIMPLE_FORMAT").new Format(200); // changer ici les tailles des champs free text
	
	private final String action;
    private final long startTime;

    private List<Event> events;

	protected int tabCount;
	protected String tabulator = "";
	
	//default log level
	private Level level = Level.DEBUG; 
    
	private static final String INDENTATION = "    ";
    
    public LogChrono(String action) {
    	this.action = action;
        this.startTime = System.currentTimeMillis();
        
        this.events = new ArrayList<>();
    }
    
    /**
     * Ajoute un step de chrono, avec label
     * -> ajout d'un step par appel
     */
    public synchronized void top(String... step) {
    	events.add(new Event(step));
    }
    
    /**
     * Permet le tableau des steps
     */
    public void toggleTab() {
    	events.add(TAB);
    }
    
    /**
     * Décale l'affichage paramétré dans l'objet au niveau supérieur
     */
    public void indent() {
		tabCount ++;
		setTabulatorString();
    }
    
    /**
     * Décale l'affichage paramétré dans l'objet à un niveau inférieur
     */
    public void deindent() {
    	tabCount --;
		setTabulatorString();
    }
    
	private void setTabulatorString() {
		if (tabCount == 0) {
			tabulator = "";
		}
		else {
			StringBuilder sb = new StringBuilder("");
			for (int i = 0; i < tabCount; i++) {
				sb.append(INDENTATION);
			}
			tabulator = sb.toString();
		}	
	}
		
    /**
     * Ecrit les entrees
     */
    public void close() {
    	log();
    }
    
    public String log() {
    	return log(Log.UM);		
    }
	
    public boolean isEnabled() {
    	return Log.UM.isEnabledFor(level);
    }
    
    private String log(Logger logger) {
		if (events.isEmpty() || !logger.isEnabledFor(level)) {
			return null; // si vide -> on affiche rien
		}
		
		setFormatOfTablesIfPresent();

		String result = buildLogString();
		
		logger.log(level, result);
		return result;
    }
    
    /**
     * Si une table est présente, détermine la taille maximale des input de chaque colonne,
     * et donc la taille de chaque colonne à partir de ce max(taille des différents input)
     */
    private void setFormatOfTablesIfPresent() {
    	if (!events.contains(TAB)) {
    		return;
    	}
    	
    	List<Integer> colSizes = null;
    	Format tableFormat = null;
    	for (Event event : events) {
    		if (colSizes == null) {
    			if (event == TAB) {
    				colSizes = new ArrayList<>();
    				tableFormat = new Format();
    			}
    			
    			// on ne fait rien
    		}
    		else {
    			if (event == TAB) {
    				tableFormat.setColSizes(colSizes.toArray(new Integer[colSizes.size()]));
    				colSizes = null; // on en aura besoin pour chaque table
    			}
    			else {
    				event.format = tableFormat;
    				for (int i = 0; i < event.args.length; i++) {
    					int valueLength = String.valueOf(event.args[i]).length();
						if (valueLength == 0) {
							valueLength = 1; // si le champ est vide on met longueur 1 pour le moins
						}
						
						if (colSizes.size() < (i+1)) {
							colSizes.add(valueLength);
						}
						else if (colSizes.get(i) < valueLength) {
							colSizes.set(i, valueLength);
						}
					}
    			}
    		}
    	}
    	if (colSizes != null) {
    		tableFormat.setColSizes(colSizes.toArray(new Integer[colSizes.size()])); // table non fermée
    	}
    }

	/**
	 * construction du String de log
	 */
	private String buildLogString() {
		StringBuilder sb = new StringBuilder("UM ").append(action).append(", duration (ms):").append(LINE_SEP);
  		
		try (Formatter formatter = new Formatter(sb)) {
			HashMap<String, Long> lastTimes = new HashMap<>(); 
			lastTimes.put(null, startTime);
			boolean isInTab = false;
			for (Event event : events) {
				if (event == TAB) {
					isInTab = !isInTab;
					// on ne lit pas des infos supplémentaires
				}
				else {
					long currentTime = event.time;

					int nbArgs = event.getFormat().nbArgs;
					Object[] args  = new Object[nbArgs + 2]; // +2 -> les 2 premières colonnes (temps depuis début + temps depuis dernier step)
					
					//Temps depuis début :
					args[0] = currentTime - startTime;
					
					//Temps depuis dernier affichage sur la même thread
					Long lastTime = lastTimes.get(event.threadName);
					if (lastTime == null) {
						lastTime = startTime;
					}
					args[1] = currentTime - lastTime;
					
					int offset = 2;
					for (int i=0;i<nbArgs; i++) {
						String arg = EMPTY_VALUE;
						if (i < event.args.length) {
							arg = event.args[i];
						}
						args[i+offset] = arg;
					}
					
					//ajout de la ligne
					formatter.format(event.getFormat().pattern, args);
					
					lastTimes.put(event.threadName, currentTime);
				}
			}
		}
		
		return sb.toString();
	}
	
	public void setInfoLevel() {
		this.level = Level.INFO;
	}

	public void setWarnLevel() {
		this.level = Level.WARN;
	}

	public void setErrorLevel() {
		this.level = Level.ERROR;
	}
	
	public void setFatalLevel() {
		this.level = Level.FATAL;
	}
    
	private class Event {
		protected final String[] args;
		protected final long time = System.currentTimeMillis();
		protected Format format;
		protected final String threadName = Thread.currentThread().getName();
		
		Event(String... args) {
			this.args = args;
			
			// on gère le tabulateur éventuellement :
			if (tabCount > 0 && args.length > 0) {
				if (args[0] == null) {
					args[0] = tabulator;
				}
				else {
					args[0] = tabulator + args[0];
				}
			}		

			//on transforme les null en chaînes vides
			for (int i=0; i<args.length; i++) {
				if (args[i] == null) args[i] = EMPTY_VALUE;
			}
		}
		
		Format getFormat() {
			if (format != null) {
				return format;
			}
			return PROD_FORMAT;
		}
	}
	
	private class Format {
		protected String pattern;
		protected int nbArgs;
		private static final String TIME = "%-7s | %-6s ";
		Format(Integer... colSizes) {
			setColSizes(colSizes);
		}
		void setColSizes(Integer... colSizes) {
			StringBuilder sb = new StringBuilder(TIME);
			for (Integer size : colSizes) {
				sb.append("| %-").append(size).append("s ");
			}
			sb.append(LINE_SEP);
			pattern = sb.toString();
			nbArgs = colSizes.length;
		}
	}
}
